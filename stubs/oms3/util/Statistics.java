// Stands in for the OMS3 framework's Statistics: the few measures this project calls.
package oms3.util;

import java.util.Arrays;

public class Statistics {

  public static double mean(double[] values) {
    double sum = 0;
    for (double value : values) {
      sum += value;
    }
    return sum / values.length;
  }

  /** The median of an unsorted array; the array handed in stays as it is. */
  public static double median(double[] values) {
    double[] sorted = values.clone();
    Arrays.sort(sorted);
    int middle = sorted.length / 2;
    return sorted.length % 2 == 1 ? sorted[middle] : (sorted[middle - 1] + sorted[middle]) / 2.0;
  }

  /** Least-squares line of y on x: {intercept, gradient, r squared}. */
  public static double[] linearReg(double[] x, double[] y) {
    double meanX = mean(x);
    double meanY = mean(y);
    double sxx = 0, sxy = 0, syy = 0;
    for (int i = 0; i < x.length; i++) {
      sxx += (x[i] - meanX) * (x[i] - meanX);
      sxy += (x[i] - meanX) * (y[i] - meanY);
      syy += (y[i] - meanY) * (y[i] - meanY);
    }
    double gradient = sxy / sxx;
    return new double[] {meanY - gradient * meanX, gradient, sxy * sxy / (sxx * syy)};
  }
}
