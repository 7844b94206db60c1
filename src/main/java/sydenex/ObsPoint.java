/*
 * Steps through an oms3 "obs" table one row at a time inside a simulation window. The first
 * nextRow call opens the table, skips rows dated before the start and returns the first row at or
 * after it. Each later call advances one row. moreData turns false once the row date reaches the
 * end time or rows run out. nextRow always returns the same dataArray and updates the same date
 * object, so holders of either see each new row.
 */
package sydenex;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import oms3.io.CSTable;
import oms3.io.DataIO;

public class ObsPoint {

  File dataFile;
  Calendar startTime;
  Calendar endTime;
  public double[] dataArray;
  public Calendar date = new GregorianCalendar();
  boolean moreData;
  Iterator<String[]> rows;
  SimpleDateFormat f;

  public ObsPoint(String fileName, Calendar start, Calendar end) {
	dataFile = new File(fileName);
	startTime = start;
	endTime = end;
  }

  public void init0() throws Exception {
	
	CSTable table = DataIO.table(dataFile, "obs");
	// Dates are parsed with the format declared for column 1.
	f = DataIO.lookupDateFormat(table, 1);
	String d;
	d = table.getInfo().get("date_start");
      if (d == null) {
          throw new RuntimeException("Missing start date: date_start");
      }
      Date start = f.parse(d);

      d = table.getInfo().get("date_end");
      if (d == null) {
          throw new RuntimeException("Missing end date: date_end");
          
      }
      Date end = f.parse(d);

    // date starts at the table's date_start. If that is not before startTime, the skip loop in
    // nextRow does not run.
    date.setTime(start);
	rows = table.rows().iterator();
	// One slot per value column. Values are read from row[i+2].
	dataArray = new double[table.getColumnCount() - 1];
  }

  public double[] nextRow() throws Exception {
		  String[] row=null;
		  if (rows == null) {
			  init0();
			  // skip rows until the simulation start is reached
			  while (date.before(startTime)) {
				  row =  rows.next();
				  date.setTime(f.parse(row[1]));
			  } if (row == null) {
				  row =  rows.next();
				  date.setTime(f.parse(row[1]));
			  }
			  for (int i = 0; i < dataArray.length; i++) {
				  dataArray[i] = Double.parseDouble(row[i+2]);
			  }
			  moreData = rows.hasNext();
			  return dataArray;
		  }
		  
		  // Once rows are exhausted, dataArray and date keep their last values.
		  if (rows.hasNext()) {
			  row =  rows.next();
			  date.setTime(f.parse(row[1]));
			  for (int i = 0; i < dataArray.length; i++) {
				  dataArray[i] = Double.parseDouble(row[i+2]);
			  }
		  }
		  // The end time is inclusive: the row dated at endTime is returned with moreData false.
		  if (date.equals(endTime) || date.after(endTime)) {
			  moreData = false;
		  } else {
			  moreData = rows.hasNext();
		  }
  return dataArray;
  }
}
