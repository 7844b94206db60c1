// Stands in for the OMS3 framework's CSProperties: the key, value lines of one @S section.
package oms3.io;

import java.util.Map;

public class CSProperties {

  final Map<String, String> info;

  CSProperties(Map<String, String> info) {
    this.info = info;
  }

  public Map<String, String> getInfo() {
    return info;
  }
}
