/*
 * Removes the named table, throwing if absent; reports zero rows.
 */
package com.syroZo;

public class DropTableDML extends DML {
  DropTableDML(String table) {super(table);}

  int execute(Catalog catalog) throws Exception {
    catalog.dropTable(table);
    return 0;
  }
}
