/*
 * Feeds monthly station inputs to a simulation one step per execute call. On the first call it
 * creates three ObsPoint readers for minimum temperature, maximum temperature and precipitation.
 * Their file paths are built from inputFileDir and the three file-name parameters, and each reader
 * shares the startTime and endTime window. Every call then advances all three readers by one row
 * and publishes their arrays. date and moreData are taken from the precipitation reader alone, so
 * it alone decides when the run stops.
 */
package sydenex;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;

import oms3.annotations.Bound;
import oms3.annotations.Description;
import oms3.annotations.Execute;
import oms3.annotations.In;
import oms3.annotations.Out;
import oms3.annotations.Role;
import oms3.annotations.Unit;

public class StationUpdater {

  @Role("Parameter ")
  @Description("Start of simulation")
  @In
  public Calendar startTime = new GregorianCalendar();
  
  @Role("Parameter ")
  @Description("End of simulation")
  @In
  public Calendar endTime = new GregorianCalendar();

  @Role("Parameter ")
  @In
  public String inputFileDir;

  @Role("Parameter ")
  @In
  public String pt_pptFileName;

  @Role("Parameter ")
  @In
  public  String pt_tminFileName;

  @Role("Parameter ")
  @In
  public String pt_tmaxFileName;


  @Out
  public Calendar date = new GregorianCalendar();

  @Description("Measured monthly total precipitation at each rain gage")
  @Unit("inches")
  @Bound("nrain")
  @Out
  public double []precip ;

  @Description("Measured monthly mean minimum temperature at each measurement station")
  @Unit("degrees")
  @Bound("ntemp")
  @Out
  public  double [] tmin;

  @Description("Measured monthly mean maximum temperature at each measurement station")
  @Unit("degrees")
  @Bound("ntemp")
  @Out
  public double []tmax;

  ObsPoint rtmin;
  ObsPoint rtmax;
  ObsPoint rprecip;

  /**
   * True until the first execute call has built the readers.
   */
  boolean initinit = true;

  @Out
  public boolean moreData;


  private void init() throws Exception {
	rtmin = new ObsPoint(new File(inputFileDir, pt_tminFileName).getPath(), startTime, endTime);
	rtmax  = new ObsPoint(new File(inputFileDir, pt_tmaxFileName).getPath(), startTime, endTime);
	rprecip = new ObsPoint(new File(inputFileDir, pt_pptFileName).getPath(), startTime, endTime);
	
	  }



  @Execute
  public void StationUpdate() throws Exception {
 		if(initinit){
 			System.out.println("\nNotice: Starting Simulation ...\n");
 			init();
 			initinit = false;
 		}
		// Each output is the reader's own reused array, so its contents change when the reader
		// advances.
		tmin = rtmin.nextRow();
		tmax = rtmax.nextRow();
		precip = rprecip.nextRow();
		// The reader's Calendar object itself is published, so date follows it on every later
		// step.
		date = rprecip.date;
		moreData = rprecip.moreData;
	   }
	}
