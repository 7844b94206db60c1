/*
 * Runs a monthly water balance per site, advancing one month on each execute call. Each call reads
 * the month's line from the precipitation and temperature files and converts inches to millimetres
 * and Fahrenheit to Celsius. It splits precipitation into snow, rain and direct runoff (SNOWRAIN),
 * computes Hamon potential evapotranspiration (HAMON), and melts snowpack (SNOWMELT). Soil storage
 * is then updated (SOIL), and runoff is taken from surplus plus the carried-over remainder. The
 * fields n, prestor, remain and snstor persist between calls. init must allocate the arrays before
 * INITIALIZE reads site coordinates from clim.dd.
 */
package prms2008.staging;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import oms3.annotations.Author;
import oms3.annotations.Bibliography;
import oms3.annotations.Bound;
import oms3.annotations.Description;
import oms3.annotations.Execute;
import oms3.annotations.In;
import oms3.annotations.Keywords;
import oms3.annotations.License;
import oms3.annotations.Out;
import oms3.annotations.Role;
import oms3.annotations.SourceInfo;
import oms3.annotations.Status;
import oms3.annotations.Unit;
import oms3.annotations.VersionInfo;

@Description("Monthly water balance model. ")
@Author(name = "Jane Q. Modeler", contact = "jmodeler@mail.example")
@Keywords("Water Balance")
@Bibliography("Modeler, J. Q., Rivers, A. B., Stone, C. D., and Brook, E. F., 1983, Precipitation-runoff modeling system--user's manual: U. S. Geological Survey Water Resources Investigations report 83-4238, 207 p.")
@VersionInfo("$Id: WbModel.java 861 2010-01-21 01:54:38Z jmodeler $")
@SourceInfo("$URL: http://svn.javaforge.com/svn/oms/branches/oms3.prj.prms2008/src/prms2008/WbModel.java $")
@License("http://www.gnu.org/licenses/gpl-2.0.html")
@Status(20)
public class WbModel {

  private double[] t;
  private double[] p;
  private double[] xlat;
  private double[] xlong;
  private double[] pmpe;
  private double[] ele;
  private double[] tmin;
  private double[] tmax;
  private double[] sur;
  private double[] rodirect;
  private double[] prestor;
  private double[] remain;
  private double[] prain;
  private double pt;
  /**
   * Count of months processed so far. It is also the line number read from each input file on the
   * next call.
   */
  private int n;
  private int month;
  private double xmo;
  private double yr;
	
@Role("Parameter ")
@Description("Folder of clim.dd and the monthly pcp and tmp files.")
  @In
  public String inputFileDir = "C:\\nile\\wb_model";

@Role("Parameter ")
@Description("Number of sites.")
  @In
  public int np;


@Role("Parameter ")
@Description("Soil water holding capacity.")
@Unit("mm")
@Bound("np")
  @In
  public double[] whc;

@Role("Parameter ")
@Description("Runoff factor")
@Unit("decimal fraction")
@Bound("np")
  @In
  public double[] rfactor;

@Role("Parameter ")
@Description("Direct runoff factor")
@Unit("decimal fraction")
@Bound("np")
  @In
  public double[] directfac;

@Role("Parameter ")
@Description(".")
@Unit("decimal fraction")
@Bound("np")
  @In
  public double[] tsnow;

@Role("Parameter ")
@Description(".")
@Unit("decimal fraction")
@Bound("np")
  @In
  public double[] train;

@Role("Parameter ")
@Description(".")
@Unit("decimal fraction")
@Bound("np")
  @In
  public double[] xmeltcoeff;


@Description(".")
@Unit("inches")
  @Out
  public double[] snstor;

@Description(".")
@Unit("inches")
  @Out
  public double[] ro;

@Description(".")
@Unit("inches")
  @Out
  public double[] pe;

@Description(".")
@Unit("inches")
  @Out
  public double[] ae;

@Description(".")
@Unit("inches")
  @Out
  public double[] stor;

@Description(".")
@Unit("inches")
  @Out
  public double[] wetinput;

@Description(".")
@Unit("ratio")
  @Out
  public double[] snowpratio;

@Description(".")
@Unit("inches")
  @Out
  public double[] snroff;

@Description(".")
@Unit("decimal fraction")
  @Out
  public double[] smeltfrac;

@Description(".")
@Unit("inches")
  @Out
  public double[] psnow;

@Description(".")
@Unit("inches")
  @Out
  public double[] deficit;

  /**
   * Mid-month day of year for month indices 0 to 11, used for solar declination.
   */
  private static double[] DAY = {15.0, 45.0, 74.0, 105.0, 135.0, 166.0,
                               196.0, 227.0, 258.0, 288.0, 319.0, 349.0};

  /**
   * Days in each month, with February fixed at 28. Used to scale monthly evapotranspiration and
   * melt.
   */
  private static double[] DAYS = {31.0, 28.0, 31.0, 30.0, 31.0, 30.0,
                                  31.0, 31.0, 30.0, 31.0, 30.0, 31.0 };

  /**
   * np must be set before this runs, since every per-site array is sized by it.
   */
  public void init() {
    t = new double [np];
    p = new double [np];
    ro = new double [np];
    xlat = new double [np];
    xlong = new double [np];
    pmpe = new double [np];
    ele = new double [np];
    pe = new double [np];
    tmin = new double [np];
    tmax = new double [np];
    sur = new double [np];
    deficit = new double [np];
    ae = new double [np];
    rodirect = new double [np];
    snowpratio = new double [np];
    prestor = new double [np];
    remain = new double [np];
    smeltfrac = new double [np];
    snstor = new double [np];
    stor = new double [np];
    snroff = new double [np];
    psnow = new double [np];
    prain = new double [np];
    wetinput = new double [np];

}

@Execute
  public void execute() {
  // A null t means the arrays have not been allocated yet.
  if(t==null){
  init();  
  }
  
  File pcp = new File(inputFileDir, "pcp.052006.newform");
  File tmp = new File(inputFileDir, "tmp.052006.newform");
  File climdd = new File(inputFileDir, "clim.dd");


  // Runs on the first call only, setting the storages (prestor 150, remain 25.4); later calls
  // carry them over.
  if (n == 0) {
  // n is zero only before the first increment below, so site setup happens once.
  INITIALIZE(climdd);
  }


  try {

            FileReader frpcp = new FileReader (pcp);
            BufferedReader brpcp = new BufferedReader (frpcp);
            FileReader frtmp = new FileReader (tmp);
            BufferedReader brtmp = new BufferedReader (frtmp);

            n = n + 1;
            // Line n of each file holds month n: year, month 1 to 12, then one value per site.
            String[] pcpline = null;
            String[] tmpline = null;
            // Both readers start at the top of the file on every call. Reading n lines keeps only
            // line n.
            for (int k = 0; k < n; k++) {
              pcpline = brpcp.readLine().trim().split("\\s+");
              tmpline = brtmp.readLine().trim().split("\\s+");
            }
            brpcp.close();
            brtmp.close();
            yr = Double.parseDouble(pcpline[0]);
            // The file gives month 1 to 12. Subtracting 1 yields the 0 to 11 index into DAY and
            // DAYS.
            xmo = Double.parseDouble(pcpline[1]) - 1;
            month = (int) Math.round (xmo);

        for (int i = 0; i < np; i++) {

	        // Fields 0 and 1 are year and month, so site i's value is at field i+2.
	        p[i] = Double.parseDouble(pcpline[i + 2]);
	        t[i] = Double.parseDouble(tmpline[i + 2]);
	        p[i] = p[i] * 25.4;
	        // Fahrenheit to Celsius, e.g. 50 becomes (50-32)*5/9 = 10.
	        t[i] = (t[i] - 32.0) * 5.0 / 9.0;

          // Snow/Rain
               SNOWRAIN(i);

          //
          //    Hamon's Potential ET
          //
              HAMON(i);
	        // Cleared each month so a month without melt adds nothing to prain.
	        snroff[i] = 0.0;
          //SNROFF
              if (snstor[i] > 0.0) {
		             // Melt happens only when there is snowpack and the air is warmer than the
		             // snow threshold.
		             if (t[i] > tsnow[i]) {
		           // SNOWMELT
                     SNOWMELT(i);
		             } 
              }

         // Meltwater joins the remaining rain as the month's wet input.
         prain[i] = prain[i] + snroff[i];
         wetinput[i] = prain[i];
         // Positive pmpe is a water surplus and negative a shortfall, which chooses the SOIL
         // branch.
         pmpe[i] = prain[i] - pe[i];
        
        //soil
		SOIL(i);
        
        deficit[i] = pe[i] - ae[i];
        // A fixed fraction of surplus plus carryover runs off. For example, sur 20, remain 25.4
        // and rfactor 0.5 give ro 22.7 and a new remain of 22.7.
        ro[i] = (sur[i] + remain[i]) * rfactor[i];
	remain[i] = (sur[i] + remain[i]) - ro[i];

	    if (remain[i] < 0.0)
          remain[i] = 0.0;

	// Direct runoff from SNOWRAIN bypasses the soil and is added last.
	ro[i] = ro[i] + rodirect[i];
       }
      }
    catch ( FileNotFoundException e ) {
	System.err.println(e);
	// Any missing input file ends the process with status 3.
	System.exit( 3 );
    }
    catch(IOException ioe) {
            System.err.println ("Oops- an IOException happened.");
            ioe.printStackTrace();
            System.exit( 3 );
        }
    }

public void INITIALIZE( File climdd ){
    try {
            FileReader frclim = new FileReader (climdd);
            BufferedReader brclimdd = new BufferedReader (frclim);

            String s;

            // clim.dd has one line per site in site order. Fields 2 and 3 are latitude and
            // longitude.
            for (int i = 0; i < np; i++) {
              s = brclimdd.readLine();
              String st[] = s.trim().split("\\s+");
              xlat[i] = Double.parseDouble (st[2]);
              xlong[i] = Double.parseDouble (st[3]);
                 pe[i] = 0.0;
        	 pmpe[i] = 0.0;
        	 ae[i] = 0.0;
        	 deficit[i] = 0.0;
        	 sur[i] = 0.0;
        	 ro[i] = 0.0;
        	 rodirect[i] = 0.0;
        	 wetinput[i] = 0.0;
                 // Starting soil storage and runoff carryover. Later months build on these.
                 prestor[i] = 150.0;
                 remain[i] = 25.4;
        	 snstor[i] = 0.0;
        	 snroff[i] = 0.0;
        	 stor[i] = 0.0;
        	 prain[i] = 0.0;
        	 psnow[i] = 0.0;
		}
            brclimdd.close();
	}
    catch ( FileNotFoundException e ) {
           System.err.println(e);
           System.exit( 3 );
    }
    catch (IOException ioe) {
            System.err.println ("Oops- an IOException happened.");
            ioe.printStackTrace();
            System.exit( 3 );
        }
    }
 
  public void SNOWRAIN(int i){
          // At or below tsnow all precipitation is snow, at or above train all is rain, and in
          // between it is split linearly. With tsnow 0, train 5, t 2 and p 10, psnow is 10*(3/5) =
          // 6 and prain is 4.
          if (t[i] <= tsnow[i]) {
        	     psnow[i] = p[i];
		    }
	      if (t[i] > tsnow[i]) {
		         if (t[i] < train[i]) {
              			psnow[i] = p[i] * ((train[i] - t[i]) / (train[i] - tsnow[i]));
		         }
          }
	      if (t[i] >= train[i]) {
		         psnow[i] = 0.0;
          }
         prain[i] = p[i] - psnow[i];
        // A directfac share of the rain becomes direct runoff and is removed from prain.
        rodirect[i] = prain[i] * directfac[i];
        prain[i] = prain[i] - rodirect[i];
        snstor[i] = snstor[i] + psnow[i];
	      if (p[i]==0){
             // -999 marks a month with no precipitation, where the ratio is undefined.
             snowpratio[i]=-999.0;
        } else {
          snowpratio[i] = psnow[i] / p[i];
        }
  }
  
  public void HAMON(int i){

    // The clamp is written back into xlat. It keeps CSH below 1 so the square root stays real. At
    // 64° and declination -23.45°, CSH is about 0.82.
    if (xlat[i] >= 64.0){
        xlat[i] = 64.0;
    }
// **  Convert Degrees to Radians and Calculate Declination

    double DAYL = DAY[month] - 80.0;
    if (DAYL < 0.0){
      DAYL = 285.0 + DAY[month];
    }
   // 6.2832 approximates 2π and 0.017453 approximates π/180, turning degrees into radians.
   double DECD = 23.45 * Math.sin (DAYL / 365.0 * 6.2832);
    double DECR = DECD * 0.017453;

// *   CALCULATE SUNRISE/SUNSET HOUR ANGLE CZ
    double CZ = -0.02908;
    double ALAT = xlat[i] * 0.017453;
   double XX = Math.cos (DECR) * Math.cos (ALAT);
     double CSH = (CZ - Math.sin (DECR) * Math.sin (ALAT)) / XX;
     // π/2 - atan(x/√(1-x²)) equals arccos(x), the sunrise hour angle in radians. DL = 24H/π is
     // then day length in hours.
     double H = 1.570796 - Math.atan (CSH / Math.sqrt (1 - CSH * CSH));

    //*    DAYLENGTH IN HOURS
   double DL = 24.0 * H / 3.1416;

  //     Saturated Vapor Pressure (PT)
     double PT = 4.95 * Math.exp(0.062 * t[i]) / 100.0;
     // Works in inches and is converted to millimetres below. At 12 hours of daylight, 0°C and 31
     // days, this gives 0.55*1*0.0495*31 ≈ 0.844 inches, about 21.4 mm.
     pe[i]=0.55*Math.pow(DL / 12.0,2.0) * PT * DAYS[month];

   if (pe[i] <= 0.0) {
      pe[i] = 0.0;
    }
  pe[i] = pe[i] * 25.4;
}

 public void SNOWMELT(int i){
     // Degree-day melt is capped at the snowpack. With coefficient 0.5, t 4, tsnow 0 and 30 days,
     // melt is 60 unless snstor is smaller.
     double xmelt = xmeltcoeff[i] * (t[i] - tsnow[i]) * DAYS[month];
      if (xmelt > snstor[i]) {
    	     xmelt = snstor[i];
      }
    snroff[i] = xmelt;
    if (snstor[i] > 0.0) {
      smeltfrac[i] = snroff[i] / snstor[i];
	   } else {
      smeltfrac[i] = -999.0;
    }
    snstor[i] = snstor[i] - snroff[i];
      if (snstor[i] < 0.0) {
    	     snstor[i] = 0.0;
      } 
    }
   
  /**
   * Shortfall draws storage down by |pmpe| scaled by prestor/whc. With prestor 150, whc 300 and
   * pmpe -40, stor is 130 and ae is prain + 20. Surplus fills storage, and any amount over whc
   * becomes sur; prestor 290, pmpe 30 and whc 300 give stor 300 and sur 20. The two branches
   * cannot both run, since pmpe is either negative or not.
   */
  public void SOIL(int i){
   if (pmpe[i] < 0.0) {
	  stor[i] = prestor[i] - Math.abs(pmpe[i] * (prestor[i] / whc[i]));
    	   if (stor[i] < 0.0) {
    	     stor[i] = 0.0;
    	    }
            double delstor = stor[i] - prestor[i];
            ae[i] = prain[i] + (delstor * -1.0);
            prestor[i] = stor[i];
            sur[i] = 0.0;
        }
      //STOR_MAX
      if (pmpe[i] >= 0.0) {
    	     ae[i] = pe[i];
    	     sur[i] = 0.0;
    	     stor[i] = prestor[i] + pmpe[i];
    	     if (stor[i] > whc[i]) {
		    sur[i] = stor[i] - whc[i];
		    stor[i] = whc[i];
      }
      prestor[i] = stor[i];
    }
   }
}
