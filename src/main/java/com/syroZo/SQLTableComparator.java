/*
 * Orders row lists by sort keys, each resolved once to a column index and a direction; compare
 * tries the keys in turn until one differs.
 */
package com.syroZo;

import java.util.ArrayList;
import java.util.Comparator;

/**
 * Compares rows by the sort items. A failure to compare is kept in error.
 */
public class SQLTableComparator implements Comparator {
  public Exception error;
  private int[] pos;
  private boolean[] ascending;

  public SQLTableComparator(SQLTable table, SortItems items) throws SQLEngineException {
    pos=new int[items.size()];
    ascending=new boolean[pos.length];
    for (int i=0;i<pos.length;i++) {
      Object[] item=(Object[])items.get(i);
      // An Integer key is a 1-based position, so 1 gives index 0; a Column key is looked up in the
      // table's columns.
      pos[i]=item[0] instanceof Integer?(Integer)item[0]-1:table.getColumns().getColumnPos(JoinCond.column(table,(Column)item[0]));
      if (pos[i]<0 || pos[i]>=table.getColumns().size()) throw new SQLEngineException("ORDER BY position "+item[0]+" is invalid");
      ascending[i]=(Boolean)item[1];
    }
  }

  public int compare(Object row1, Object row2) {
    try {
      for (int i=0;i<pos.length;i++) {
        int c=Value.compare(((ArrayList)row1).get(pos[i]),((ArrayList)row2).get(pos[i]));
        if (c!=0) return ascending[i]?c:-c;
      }
    }
    catch (Exception ex) {
      // A failed comparison reports the rows as equal and keeps the exception in error, so the
      // sort finishes and the failure shows only there.
      error=ex;
    }
    return 0;
  }
}
