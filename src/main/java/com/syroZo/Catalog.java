package com.syroZo;

import java.util.Hashtable;

/**
 * The tables of one connection, by upper-cased name, and the statements run on them.
 */
public class Catalog {
  /** When true, every relational step resets the functions it ran. */
  public static boolean functionsAreReset=true;
  private static boolean swapMode=false;
  private Hashtable tables=new Hashtable();
  private int rowProcessedCount=0;

  /** When true, new tables keep their rows in a SwapList instead of memory. */
  public static boolean isSwapMode() {return swapMode;}

  public static void setSwapMode(boolean swap) {swapMode=swap;}

  public SQL prepareQuery(String sql, Hashtable params) throws Exception {return new Parser(sql,params).query();}

  public DML prepareUpdate(String sql, Hashtable params) throws Exception {return new Parser(sql,params).update();}

  public SQLTable executeQuery(SQL sql) throws Exception {return sql.execute(this);}

  public void executeUpdate(DML dml) throws Exception {rowProcessedCount=dml.execute(this);}

  public SQLTable getTable(String name) {return (SQLTable)tables.get(name.toUpperCase());}

  SQLTable table(String name) throws SQLEngineException {
    SQLTable table=getTable(name);
    if (table==null) throw new SQLEngineException("Table "+name+" doesn't exist");
    return table;
  }

  /** Adds a table under the name, which also becomes the table alias of its columns. */
  public void addTable(String name, SQLTable table) {
    table.setTableName(name.toUpperCase());
    table.setTableSpace(this);
    tables.put(name.toUpperCase(),table);
  }

  public void dropTable(String name) throws Exception {
    if (tables.remove(name.toUpperCase())==null) throw new SQLEngineException("Table "+name+" doesn't exist");
  }

  public int getRowProcessedCount() {return rowProcessedCount;}

  public void setRowProcessedCount(int count) {rowProcessedCount=count;}
}
