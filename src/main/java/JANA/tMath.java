/*
 * Static helpers for a plain hypotenuse and a base-10 logarithm.
 */
package JANA;

public class tMath {
  static double l10cor=1/Math.log(10);

  public static double tHypot(double a, double b) {
    return Math.sqrt(a*a+b*b);
  }
  
  public static double log10(double a) {
    return l10cor*Math.log(a);
  }
}
