/*
 * Walks every entry under prj/output/simname in name order, treating each as a run directory
 * holding summary.csv. From that file it reads the "esp" properties and the "esp-traces" and
 * "esp-obs" tables. For each run it sums daily flows over the forecast window, per trace column
 * and per observed column, converting cfs-days to acre-feet. It then computes leave-one-out
 * medians of the trace volumes and passes them with the observed volumes to Statistics.linearReg,
 * printing each intermediate array.
 */
package prilenor;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import oms3.io.CSProperties;
import oms3.io.CSTable;
import oms3.io.DataIO;
import oms3.util.Statistics;

public class Main
{
	// main method of application

	public static void main(String args[]) throws IOException, ParseException
	{
		int fcstyr_beg=0;
		// One cfs held for a day is 86400 cubic feet, and an acre-foot is 43560 cubic feet.
		// 86400/43560 gives this factor.
		double cfsd2acft=1.9834710743801653;
		
		String SUMMARY = "summary.csv";
		
		// Without arguments, the project root and simulation name fall back to these defaults.
		String prj = args.length > 0 ? args[0] : "c:/oms3/oms3prms";
		String simname = args.length > 1 ? args[1] : "Teton_db2"; 
		
	
		File out = new File(prj + File.separatorChar + "output"
				+ File.separatorChar + simname);
		File[] f = out.listFiles();
		List<File> l = Arrays.asList(f);
		int nyr= f.length;
		// asList is a view over f, so sorting l reorders f as well. Runs are therefore processed
		// in file-name order.
		Collections.sort(l);
		int[] fcst_years = new int[nyr];
		double[][] fcst_obs = new double [nyr][2];
		int it=-1;
		for (File file : l) {
			System.out.println("File " +file);
			it++;
			String result = new File(file, SUMMARY).toString();

			CSProperties p = DataIO.properties(new File(result),"esp");
			String y = p.getInfo().get("historical_years");
			// historical_years holds start~end. Only the start is kept; forecast year i is
			// fcstyr_beg + i.
			String[] yrs = y.split("~");
			fcstyr_beg = Integer.parseInt(yrs[0]);
			Integer.parseInt(yrs[1]);// fcatyr_end
			CSTable trace_table = DataIO.table(new File(result),
					"esp-traces");
			CSTable obs_table = DataIO.table(new File(result),
					"esp-obs");
			System.out.println(trace_table.getName());
			System.out.println(obs_table.getName());
			String fc_start= trace_table.getInfo().get("date_start");
			String fc_end = trace_table.getInfo().get("date_end");
			System.out.println(fc_start);
			System.out.println(fc_end);
			SimpleDateFormat df3 = new SimpleDateFormat("yyyy-MM-dd");
			Date start_date = df3.parse(fc_start);
			Date end_date = df3.parse(fc_end);
			Calendar c = Calendar.getInstance();

			c.setTime(start_date);
			// The calendar year of the forecast start names the trace column to leave out of the
			// volume sums.
			String excludeYear = Integer.toString(c.get(Calendar.YEAR));
			int excludeColumn=-1;
			for (int i=0;i<= trace_table.getColumnCount();i++) {
				if (trace_table.getColumnName(i).equals(excludeYear)){
					// Subtracting 2 turns the table column index into the trace index col used
					// below, where a trace value sits at row[col+2].
					excludeColumn = i-2;
					break;
				}}
			
			
			// Column 1 holds the dates. The slice gives the first and last row inside
			// start_date..end_date, read through ROWSTART and ROWEND.
			int[] r1T = DataIO.sliceByTime(trace_table, 1, start_date, end_date);
			List<String[]> rowsT = DataIO.extractRows(trace_table, r1T[ROWSTART], r1T[ROWEND]);
			// The first two fields of a row are not trace values, so each row yields length-2
			// traces.
			double[] fcstvol_cfsdays=new double[rowsT.get(0).length-2];
			double[] fcstvol_acft=new double[rowsT.get(0).length-2];
			 int nfcstyrs= fcstvol_cfsdays.length;
			 fcst_years = new int[fcstvol_cfsdays.length];
			 
			 double median_fcst[]= new double[fcstvol_cfsdays.length];
			 for (int i=0;i<nfcstyrs;i++){
				 fcst_years[i]=fcstyr_beg+i;
			 }

			for (int col=0; col<fcstvol_cfsdays.length; col++){
				double sum = 0;
				// The skipped column keeps its default 0.0 in both volume arrays. It still takes
				// part in the median and regression steps.
				if (excludeColumn== col){
					continue;
				}
				for (int row=0; row<rowsT.size();row++){
					
					// Summing daily mean flows in cfs gives cfs-days. For example, 10 cfs for 30
					// days is 300 cfs-days, about 595.04 acre-feet.
					sum= sum+ Double.parseDouble(rowsT.get(row)[col+2]);
					
					
				}
				fcstvol_cfsdays[col]=sum;
				fcstvol_acft[col]=sum*cfsd2acft;
				}
			
			System.out.println("FcstVolAf  "+ Arrays.toString(fcstvol_acft));
			System.out.println("FcstVolCfsd  "+ Arrays.toString(fcstvol_cfsdays));
			

			System.out.println("Mean: "+ Statistics.mean(fcstvol_acft));
			System.out.println("Median: "+ Statistics.median(fcstvol_acft));
			
			SimpleDateFormat df2 = new SimpleDateFormat("MM-dd");
			String obs_start= df2.format(start_date);
			String obs_end=df2.format(end_date);
		
			
			// Formatting with MM-dd and parsing back keeps only month and day. The observed table
			// is then sliced with these year-less dates.
			start_date=df2.parse(obs_start);
			end_date=df2.parse(obs_end);
			
			System.out.println(obs_start+"   "+obs_end);			
			System.out.println(df2.parse(obs_start));
			int[] r1O = DataIO.sliceByTime(obs_table, 1, start_date, end_date);
			List<String[]> rowsO = DataIO.extractRows(obs_table, r1O[ROWSTART], r1O[ROWEND]);
			// One observed volume per data column, using the same row[col+2] layout as the traces.
			double[] obsvol_cfsdays=new double[rowsO.get(0).length-2];
			double[] obsvol_acft=new double[rowsO.get(0).length-2];
			
			for (int col=0; col<obsvol_cfsdays.length; col++){
				double sum = 0;
				for (int row=0; row<rowsO.size();row++){
					
					sum= sum+ Double.parseDouble(rowsO.get(row)[col+2]);
						
				}
				obsvol_cfsdays[col]=sum;
				obsvol_acft[col]=sum*cfsd2acft;
				}
			
			System.out.println("ObsVolAf  "+ Arrays.toString(obsvol_acft));
			System.out.println("ObsVolCfsd  "+ Arrays.toString(obsvol_cfsdays));
			

			System.out.println("Mean: "+ Statistics.mean(obsvol_acft));
			System.out.println("Median: "+ Statistics.median(obsvol_acft));
			
			// median_fcst is filled in place. Its values are then paired index by index with
			// obsvol_acft for the regression.
			new GetRegressValues().regr_values(nfcstyrs, fcstvol_acft, obsvol_acft, fcst_years, median_fcst);
			System.out.println("Median: "+ Arrays.toString(median_fcst));
			double regCoef[]= Statistics.linearReg(median_fcst, obsvol_acft);
			System.out.println(Arrays.toString(regCoef));
			
		}

	}
	/**
	 * Index positions in the two-element array that DataIO.sliceByTime returns.
	 */
	private static final int ROWSTART = 0;
	private static final int ROWEND = 1;
}
