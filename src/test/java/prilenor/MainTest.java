/*
 * Runs Main on the examples/esp folder with the Teton_db2 name and checks what it prints, then
 * checks GetRegressValues.regr_values on its own. The first test sends System.out into a buffer
 * while main runs and looks for each expected line after the previous match, so the lines must
 * appear in this order. The second reads the median array that regr_values fills.
 */
package prilenor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class MainTest {

  @Test
  public void printsVolumesMediansAndRegressionOfEachRun() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream console = System.out;
    // Autoflush is on so every println reaches the buffer before it is read.
    System.setOut(new PrintStream(out, true));
    try {
      Main.main(new String[] {"examples/esp", "Teton_db2"});
    } finally {
      // The console is put back even when main throws, so later tests print normally.
      System.setOut(console);
    }
    // 121 cfs-days are 240 acre-feet. run2004 starts in 2004, its last trace column, which stays
    // 0; the leave-one-out medians of {240, 720, 480, 0} are {480, 240, 240, 480}, and the
    // observed {600, 360, 240, 480} on them give intercept 60, gradient 1 and r² 0.8.
    // run2005's start year has no trace, so all five count.
    String[] expected = {"run2004",
        "FcstVolAf  [240.0, 720.0, 480.0, 0.0]", "FcstVolCfsd  [121.0, 363.0, 242.0, 0.0]",
        "Mean: 360.0", "Median: 360.0",
        "ObsVolAf  [600.0, 360.0, 240.0, 480.0]", "ObsVolCfsd  [302.5, 181.5, 121.0, 242.0]",
        "Median: [480.0, 240.0, 240.0, 480.0]", "[60.0, 1.0, 0.8]",
        "run2005", "FcstVolAf  [120.0, 240.0, 480.0, 360.0, 600.0]",
        "ObsVolAf  [240.0, 480.0, 120.0, 360.0, 240.0]",
        "Median: [420.0, 420.0, 300.0, 360.0, 300.0]", "[-252.0, 1.5, 0.4326923076923077]"};
    String printed = out.toString();
    int at = 0;
    for (String line : expected) {
      // Searching from the previous match makes the order count, and indexOf gives -1 once a line
      // is missing from there on.
      at = printed.indexOf(line, at);
      assertTrue(line + " in\n" + printed, at >= 0);
    }
  }

  @Test
  public void leaveOneOutMediansOfOddAndEvenCounts() {
    double[] median = new double[4];
    // Each entry is the median of the other values: leaving out 4 leaves {1, 3, 2}, median 2, and
    // leaving out 1 leaves {4, 3, 2}, median 3.
    new GetRegressValues().regr_values(4, new double[] {4, 1, 3, 2}, new double[4], new int[4], median);
    assertArrayEquals(new double[] {2, 3, 2, 3}, median, 0);

    median = new double[3];
    // With three values the two left over are averaged: leaving out 5 gives (1 + 3) / 2 = 2, and
    // leaving out 1 gives (5 + 3) / 2 = 4.
    new GetRegressValues().regr_values(3, new double[] {5, 1, 3}, new double[3], new int[3], median);
    assertArrayEquals(new double[] {2, 4, 3}, median, 0);
  }
}
