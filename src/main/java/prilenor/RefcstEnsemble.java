/*
 * Declares class RefcstEnsemble with a single public instance method, refactor, that takes no
 * arguments and returns nothing.
 */
package prilenor;

public class RefcstEnsemble {

  public void refactor() {
  }
  
}
