// Stands in for the OMS3 framework's CSTable: one table read by DataIO from a data file.
package oms3.io;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CSTable {

  final String name;
  final Map<String, String> info = new LinkedHashMap<>();
  /** The fields of the @H line: field i names column i, so column 1 is the date. */
  String[] columns = {};
  /** Each row's fields; field 0 is the empty one. */
  final List<String[]> rows = new ArrayList<>();

  CSTable(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }

  public Map<String, String> getInfo() {
    return info;
  }

  public int getColumnCount() {
    return columns.length - 1;
  }

  public String getColumnName(int column) {
    return columns[column];
  }

  public Iterable<String[]> rows() {
    return rows;
  }
}
