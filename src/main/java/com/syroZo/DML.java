package com.syroZo;

import java.util.HashSet;

/**
 * A parsed statement that changes the catalog. execute() returns the number of rows processed.
 */
public abstract class DML {
  protected String table;

  DML(String table) {this.table=table;}

  public java.util.Set getUsedTableNames() {
    HashSet names=new HashSet();
    names.add(table);
    return names;
  }

  public String getPrimaryTableName() {return table;}

  abstract int execute(Catalog catalog) throws Exception;
}
