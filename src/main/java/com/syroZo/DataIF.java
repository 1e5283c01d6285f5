package com.syroZo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;

/**
 * The rows of a SQLTable, each an ArrayList of values. remove() only marks a row: size() still
 * counts it until pack().
 */
public interface DataIF extends Serializable {
  int size();
  void add(ArrayList row);
  ArrayList get(int row);
  void set(int row, ArrayList values);
  void remove(int row);
  void pack();
  void flush();
  void closeReader();
  void clear();
  void beforeFirst();
  boolean hasNext();
  ArrayList next();
  boolean isMemoryOnly();
  DataIF cloneData();
  /** Returns the rows sorted by the comparator; this data is left as it is. */
  DataIF sort(Comparator comparator);
}
