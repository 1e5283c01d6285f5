/*
 * Expands a wildcard against one record. It gathers every column, or only the columns of one table
 * alias, together with their values, and returns the first value.
 */
package com.syroZo;

import java.util.Vector;

/**
 * "*" or "T.*": exec() puts the values and columns it stands for in nextValues and nextCols.
 */
public class WildcardFunc extends Func {
  private String tableAlias;
  Vector nextValues, nextCols;

  WildcardFunc(String tableAlias) {super(COLUMN); this.tableAlias=tableAlias; alias="*";}

  public Value exec(SQLTable table, Record rec) throws Exception {
    nextValues=new Vector();
    nextCols=new Vector();
    Columns cols=rec.getColumns();
    for (int i=0;i<cols.size();i++)
      if (tableAlias==null || tableAlias.equalsIgnoreCase(cols.get(i).getTableAlias())) {
        nextCols.add(cols.get(i));
        nextValues.add(rec.getValue(cols.get(i)));
      }
    // An alias that matches no column fails here.
    if (nextCols.isEmpty()) throw new SQLEngineException("Table "+tableAlias+" is invalid");
    return (Value)nextValues.get(0);
  }
}
