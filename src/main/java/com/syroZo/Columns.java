/*
 * Holds a table's columns in order and finds one by Column.matches, so the first match wins and a
 * miss gives -1 or null. setTableAlias changes the Column objects themselves, which is why clone()
 * copies each Column rather than sharing them.
 */
package com.syroZo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The ordered columns of a table. clone() copies the Column objects too.
 */
public class Columns implements Serializable, Cloneable {
  private ArrayList list=new ArrayList();

  public void add(Column col) {list.add(col);}
  public void add(Columns cols) {list.addAll(cols.list);}
  public Column get(int i) {return (Column)list.get(i);}
  public int size() {return list.size();}
  public void clear() {list.clear();}
  /**
   * The live list, not a copy.
   */
  public List getColumnList() {return list;}

  /** The first column that matches col, or null. */
  public Column get(Column col) {
    int pos=getColumnPos(col);
    return pos<0?null:get(pos);
  }

  public int getColumnPos(Column col) {
    for (int i=0;i<list.size();i++)
      if (get(i).matches(col)) return i;
    return -1;
  }

  public void setTableAlias(String alias) {
    for (int i=0;i<list.size();i++) get(i).setTableAlias(alias);
  }

  public Object clone() {
    Columns cols=new Columns();
    for (int i=0;i<list.size();i++) cols.add(get(i).copy());
    return cols;
  }
}
