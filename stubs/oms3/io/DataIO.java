// Stands in for the OMS3 framework's DataIO: reads comma-separated data files of @S properties
// sections and @T tables, and slices table rows by date.
package oms3.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DataIO {

  public static CSTable table(File file, String name) throws IOException {
    return section(file, "@T", name);
  }

  public static CSProperties properties(File file, String name) throws IOException {
    return new CSProperties(section(file, "@S", name).info);
  }

  /** The table's date_format line, else yyyy-MM-dd. */
  public static SimpleDateFormat lookupDateFormat(CSTable table, int column) {
    return new SimpleDateFormat(table.info.getOrDefault("date_format", "yyyy-MM-dd"));
  }

  /**
   * Returns {first row dated on or after start, first row dated on or after end}, 0-based; -1 where
   * there is none.
   */
  public static int[] sliceByTime(CSTable table, int column, Date start, Date end)
      throws ParseException {
    SimpleDateFormat format = lookupDateFormat(table, column);
    int[] slice = {-1, -1};
    for (int row = 0; row < table.rows.size(); row++) {
      Date date = format.parse(table.rows.get(row)[column]);
      if (slice[0] < 0 && !date.before(start)) {
        slice[0] = row;
      }
      if (slice[1] < 0 && !date.before(end)) {
        slice[1] = row;
      }
    }
    return slice;
  }

  /** Rows first to last, both included. */
  public static List<String[]> extractRows(CSTable table, int first, int last) {
    return table.rows.subList(first, last + 1);
  }

  /**
   * Reads the section opened by kind ("@S" or "@T") and name. Its key, value lines up to @H are its
   * info; after @H, lines with an empty first field are rows and the others describe columns.
   */
  static CSTable section(File file, String kind, String name) throws IOException {
    CSTable section = null;
    for (String line : Files.readAllLines(file.toPath())) {
      if (line.isBlank() || line.trim().startsWith("#")) {
        continue;
      }
      String[] fields = line.split(",", -1);
      for (int i = 0; i < fields.length; i++) {
        fields[i] = fields[i].trim();
      }
      if (fields[0].equals("@S") || fields[0].equals("@T")) {
        if (section != null) {
          break;
        }
        if (fields[0].equals(kind) && fields.length > 1 && fields[1].equals(name)) {
          section = new CSTable(name);
        }
      } else if (section == null) {
        continue;
      } else if (fields[0].equals("@H")) {
        section.columns = fields;
      } else if (section.columns.length == 0) {
        section.info.put(fields[0], fields.length > 1 ? fields[1] : "");
      } else if (fields[0].isEmpty()) {
        section.rows.add(fields);
      }
    }
    if (section == null) {
      throw new IOException("Missing " + (kind.equals("@S") ? "properties " : "table ") + name
          + " in " + file);
    }
    return section;
  }
}
