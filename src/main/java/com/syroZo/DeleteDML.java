/*
 * Deletes the named table's rows matching WHERE; a missing table throws.
 */
package com.syroZo;

import java.util.Vector;

public class DeleteDML extends DML {
  private Vector where;

  DeleteDML(String table, Vector where) {super(table); this.where=where;}

  int execute(Catalog catalog) throws Exception {return catalog.table(table).delete(where);}
}
