package prms2008.staging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WbModelTest {

  @Rule
  public TemporaryFolder folder = new TemporaryFolder();

  /** Every site: whc 200 mm, rfactor 0.5, directfac 0.05, tsnow 0 C, train 4 C, melt 0.5 mm/C/day. */
  static WbModel model(String dir, int sites) {
    WbModel model = new WbModel();
    model.inputFileDir = dir;
    model.np = sites;
    model.whc = filled(sites, 200);
    model.rfactor = filled(sites, 0.5);
    model.directfac = filled(sites, 0.05);
    model.tsnow = filled(sites, 0);
    model.train = filled(sites, 4);
    model.xmeltcoeff = filled(sites, 0.5);
    return model;
  }

  static double[] filled(int sites, double value) {
    double[] values = new double[sites];
    Arrays.fill(values, value);
    return values;
  }

  @Test
  public void snowIsHeldThenMeltsAndRunsOff() {
    // The path is relative to the working directory, so the test runs from the project root.
    WbModel model = model("examples/wb", 2);
    // January is below 0 C: all of it is snow, and with the soil in deficit ro is 25.4 * 0.5.
    // February at site 1 is 2 C: half of 50.8 mm snows, and 0.5 * 2 * 28 = 28 mm melts.
    // In March all 73.6 mm melts and the soil overflows.
    double[][] snstor = {{76.2, 63.5}, {73.6, 78.075}, {0, 0}, {0, 0}};
    double[][] ro = {{12.7, 12.7}, {7.62, 6.82625}, {32.490470, 28.864462}, {39.224309, 34.591225}};
    // One model runs all four months, so each month starts from the snow and storage the previous
    // one left.
    for (int month = 0; month < 4; month++) {
      model.execute();
      // The later ro values are given to six decimals, hence the 1e-6 tolerance.
      assertArrayEquals(snstor[month], model.snstor, 1e-6);
      assertArrayEquals(ro[month], model.ro, 1e-6);
    }
  }

  /** One January for four sites: 23 F, 33.8 F (1 C), 50 F, 50 F; 2, 2, 10, 10 inches. */
  WbModel january() throws Exception {
    // TemporaryFolder gives each test a fresh directory, so each writes its own three files.
    Path dir = folder.getRoot().toPath();
    // Sites 3 and 4 differ only in the third field, 64 against 70, which hamonCapsLatitudeAt64
    // relies on.
    Files.writeString(dir.resolve("clim.dd"), "1 0 44 -110\n2 0 44 -110\n3 0 64 -150\n4 0 70 -150\n");
    Files.writeString(dir.resolve("pcp.052006.newform"), "2006 1 2 2 10 10\n");
    Files.writeString(dir.resolve("tmp.052006.newform"), "2006 1 23 33.8 50 50\n");
    WbModel model = model(dir.toString(), 4);
    // The files hold one month, so execute runs once.
    model.execute();
    return model;
  }

  @Test
  public void snowRainSplitsByTemperatureBand() throws Exception {
    WbModel model = january();
    // At or below tsnow all snow, between tsnow and train (4 - 1) / 4 of it, at or above train none.
    assertArrayEquals(new double[] {50.8, 38.1, 0, 0}, model.psnow, 1e-9);
    assertArrayEquals(new double[] {1, 0.75, 0, 0}, model.snowpratio, 1e-9);
  }

  @Test
  public void soilDeficitDrawsDownAndSurplusOverflows() throws Exception {
    WbModel model = january();
    // Site 1 has no rain: storage drops by pe * 150 / 200 and ae is that drop.
    assertEquals(150 - model.pe[0] * 0.75, model.stor[0], 1e-9);
    assertEquals(model.pe[0] * 0.75, model.ae[0], 1e-9);
    // Site 3 gets 254 mm, 95% of it into the soil: ae is pe, the soil fills to whc, and the
    // overflow plus 25.4 carried runs off by half, with the direct 12.7 added.
    assertEquals(model.pe[2], model.ae[2], 1e-9);
    assertEquals(200, model.stor[2], 1e-9);
    // 241.3 is 254 * 0.95 into the soil and 12.7 is 254 * 0.05, the directfac share.
    assertEquals((150 + 241.3 - model.pe[2] - 200 + 25.4) * 0.5 + 12.7, model.ro[2], 1e-9);
  }

  @Test
  public void hamonCapsLatitudeAt64() throws Exception {
    WbModel model = january();
    // Site 4 at 70 degrees is taken as 64, like site 3.
    assertEquals(model.pe[2], model.pe[3], 0);
  }
}
