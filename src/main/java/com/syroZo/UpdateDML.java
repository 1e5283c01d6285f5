/*
 * Runs an UPDATE by handing its assignments and WHERE conditions to the named table's update.
 */
package com.syroZo;

import java.util.Vector;

public class UpdateDML extends DML {
  private Vector sets, where;

  UpdateDML(String table, Vector sets, Vector where) {super(table); this.sets=sets; this.where=where;}

  int execute(Catalog catalog) throws Exception {return catalog.table(table).update(sets,where);}
}
