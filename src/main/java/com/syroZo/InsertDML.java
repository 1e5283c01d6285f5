package com.syroZo;

import java.util.Vector;

public class InsertDML extends DML {
  private Columns cols;
  private Vector values;

  /** cols is null when the statement names no columns. */
  InsertDML(String table, Columns cols, Vector values) {super(table); this.cols=cols; this.values=values;}

  int execute(Catalog catalog) throws Exception {
    SQLTable t=catalog.table(table);
    return t.insert(cols==null?t.getColumns():cols,values);
  }
}
