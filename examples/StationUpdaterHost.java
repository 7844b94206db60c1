// Does the OMS3 runtime's part for sydenex.StationUpdater: sets its @In fields from the arguments
// (the folder of tmin.csv, tmax.csv and precip.csv, then the start and end as yyyy-MM-dd) and calls
// its @Execute method once a step while moreData is true.
import java.text.SimpleDateFormat;
import java.util.Arrays;

import sydenex.StationUpdater;

public class StationUpdaterHost {

  public static void main(String[] args) throws Exception {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    StationUpdater station = new StationUpdater();
    station.inputFileDir = args[0];
    station.pt_tminFileName = "tmin.csv";
    station.pt_tmaxFileName = "tmax.csv";
    station.pt_pptFileName = "precip.csv";
    station.startTime.setTime(format.parse(args[1]));
    station.endTime.setTime(format.parse(args[2]));
    // A do-while, so the step that turns moreData false, the one handing out the end date's row,
    // is still run and printed.
    do {
      station.StationUpdate();
      System.out.println(format.format(station.date.getTime()) + "  tmin " + Arrays.toString(station.tmin)
          + "  tmax " + Arrays.toString(station.tmax) + "  precip " + Arrays.toString(station.precip));
    } while (station.moreData);
  }
}
