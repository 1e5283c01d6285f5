/*
 * Keeps rows in memory as a list, with a cursor for beforeFirst, hasNext and next. Removal only
 * records the index in a set, so get, next and size still see that row. pack() then rebuilds the
 * list without it, which shifts later rows to lower indices.
 */
package com.syroZo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

public class MemoryData implements DataIF {
  private ArrayList rows=new ArrayList();
  private HashSet removed=new HashSet();
  private int pos=-1;

  public int size() {return rows.size();}
  public void add(ArrayList row) {rows.add(row);}
  public ArrayList get(int row) {return (ArrayList)rows.get(row);}
  public void set(int row, ArrayList values) {rows.set(row,values);}
  public void remove(int row) {removed.add(row);}

  public void pack() {
    ArrayList kept=new ArrayList();
    for (int i=0;i<rows.size();i++)
      if (!removed.contains(i)) kept.add(rows.get(i));
    rows=kept;
    removed.clear();
  }

  public void flush() {}
  public void closeReader() {}
  public void clear() {rows.clear(); removed.clear(); pos=-1;}
  public void beforeFirst() {pos=-1;}
  public boolean hasNext() {return pos+1<rows.size();}
  public ArrayList next() {return get(++pos);}
  public boolean isMemoryOnly() {return true;}

  public DataIF cloneData() {
    MemoryData copy=new MemoryData();
    // Each row list is copied, but the values in it are shared; removal marks are not carried
    // over.
    for (int i=0;i<rows.size();i++) copy.add(new ArrayList(get(i)));
    return copy;
  }

  public DataIF sort(Comparator comparator) {
    MemoryData sorted=new MemoryData();
    sorted.rows=new ArrayList(rows);
    Collections.sort(sorted.rows,comparator);
    return sorted;
  }
}
