// Does the OMS3 runtime's part for prms2008.staging.WbModel: sets its @In parameters for two sites
// and the folder named by the argument, calls its @Execute method once for each month in the
// folder's pcp file, and prints what it hands out.
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import prms2008.staging.WbModel;

public class WbModelHost {

  public static void main(String[] args) throws Exception {
    WbModel model = new WbModel();
    model.inputFileDir = args[0];
    // Each per-site array below holds np entries, one per site.
    model.np = 2;
    model.whc = new double[] {200, 250};
    model.rfactor = new double[] {0.5, 0.4};
    model.directfac = new double[] {0.05, 0.05};
    model.tsnow = new double[] {0, 0};
    model.train = new double[] {4, 4};
    model.xmeltcoeff = new double[] {0.5, 0.5};
    // Each line of the pcp file is one month, so its line count sets how often execute runs. A
    // blank line between months would count as one too.
    int months = Files.readAllLines(Path.of(args[0], "pcp.052006.newform")).size();
    for (int month = 1; month <= months; month++) {
      model.execute();
      System.out.println("month " + month + "  snstor " + Arrays.toString(model.snstor) + "  ro "
          + Arrays.toString(model.ro) + "  pe " + Arrays.toString(model.pe) + "  ae "
          + Arrays.toString(model.ae) + "  stor " + Arrays.toString(model.stor));
    }
  }
}
