/*
 * Adds an empty table with the parsed columns, failing when the catalog already holds that name in
 * any case; reports zero rows.
 */
package com.syroZo;

public class CreateTableDML extends DML {
  private Columns cols;

  CreateTableDML(String table, Columns cols) {super(table); this.cols=cols;}

  public Columns getCols() {return cols;}

  int execute(Catalog catalog) throws Exception {
    if (catalog.getTable(table)!=null) throw new SQLEngineException("Table "+table+" already exists");
    catalog.addTable(table,new SQLTable(cols));
    return 0;
  }
}
