/*
 * Splits a table's rows into one SQLTable per distinct list of key-column values, stored in a
 * Hashtable under that Vector; getKey(i) with getTable walks the groups.
 */
package com.syroZo;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The rows of a table grouped by the values of key columns; keys in first-seen order.
 */
public class GroupTable2 {
  private Vector keys=new Vector();
  private Hashtable tables=new Hashtable();

  public GroupTable2(SQLTable table, Columns keyColumns) throws Exception {
    int[] pos=new int[keyColumns.size()];
    for (int i=0;i<pos.length;i++)
      pos[i]=table.getColumns().getColumnPos(JoinCond.column(table,keyColumns.get(i)));
    table.beforeFirst();
    while (table.hasNext()) {
      Record rec=table.next();
      // Vector equality compares elements, so rows with equal values, including the single
      // NullValue, land in the same group.
      Vector key=new Vector();
      for (int i=0;i<pos.length;i++) key.add(rec.getArrayListRow().get(pos[i]));
      SQLTable group=getTable(key);
      if (group==null) {
        tables.put(key,group=new SQLTable(table.getColumns()));
        keys.add(key);
      }
      group.insertWithoutChecks(rec.getArrayListRow());
    }
    for (int i=0;i<keys.size();i++) getTable(getKey(i)).flushData();
  }

  public int getKeySize() {return keys.size();}
  public Vector getKey(int i) {return (Vector)keys.get(i);}
  public boolean keyExists(Vector key) {return tables.containsKey(key);}
  public SQLTable getTable(Vector key) {return (SQLTable)tables.get(key);}
}
