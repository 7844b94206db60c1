// Stands in for the OMS3 framework's annotation of this name.
package oms3.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Role {
  String value();
}
