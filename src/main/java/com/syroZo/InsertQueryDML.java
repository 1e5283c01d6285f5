/*
 * Inserts the rows of the SELECT into the target table, into all its columns when none are named;
 * a missing target throws before the query runs.
 */
package com.syroZo;

public class InsertQueryDML extends DML {
  private Columns cols;
  private SQL query;

  /** cols is null when the statement names no columns. */
  InsertQueryDML(String table, Columns cols, SQL query) {super(table); this.cols=cols; this.query=query;}

  public java.util.Set getUsedTableNames() {
    java.util.Set names=super.getUsedTableNames();
    names.addAll(query.getUsedTableNames());
    return names;
  }

  int execute(Catalog catalog) throws Exception {
    SQLTable t=catalog.table(table);
    return t.insert(cols==null?t.getColumns():cols,query.execute(catalog));
  }
}
