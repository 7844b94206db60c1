/*
 * Checks that StationUpdater hands out one row of the tmin, tmax and precip files in examples/obs
 * per StationUpdate call, from the start date through the end date. It also checks that ObsPoint
 * refuses a table that lacks a date_start line.
 */
package sydenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class StationUpdaterTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void handsOutOneRowAStepFromStartToEnd() throws Exception {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    StationUpdater station = new StationUpdater();
    station.inputFileDir = "examples/obs";
    station.pt_tminFileName = "tmin.csv";
    station.pt_tmaxFileName = "tmax.csv";
    station.pt_pptFileName = "precip.csv";
    station.startTime.setTime(format.parse("2010-01-02"));
    station.endTime.setTime(format.parse("2010-01-04"));
    // The files run from 01-01 to 01-05: the first row is skipped, and the end row is the last step.
    String[] steps = {
        "2010-01-02 [-3.5, -6.0] [5.5, 2.5] [0.25, 0.3] true",
        "2010-01-03 [-1.0, -4.5] [7.0, 3.0] [0.0, 0.05] true",
        "2010-01-04 [0.5, -2.0] [8.5, 4.5] [0.4, 0.2] false"};
    // The whole line is compared at once, so a step with the wrong date, a wrong value or a wrong
    // moreData flag fails.
    for (String step : steps) {
      // Each call moves on one row, and moreData turns false on the row dated at the end time.
      station.StationUpdate();
      assertEquals(step, format.format(station.date.getTime()) + " " + Arrays.toString(station.tmin)
          + " " + Arrays.toString(station.tmax) + " " + Arrays.toString(station.precip) + " "
          + station.moreData);
    }
  }

  @Test
  public void tableWithoutStartDateIsRefused() throws Exception {
    File file = folder.newFile("tmin.csv");
    // The table has a date_end line but no date_start line; its one row starts with an empty
    // field, as data rows must.
    Files.writeString(file.toPath(), "@T, obs\ndate_end, 2010-01-05\n@H, date, s1\n, 2010-01-01, 1\n");
    ObsPoint point = new ObsPoint(file.getPath(), new GregorianCalendar(), new GregorianCalendar());
    // The refusal comes from nextRow, and its message names the missing key.
    assertEquals("Missing start date: date_start",
        assertThrows(RuntimeException.class, point::nextRow).getMessage());
  }
}
