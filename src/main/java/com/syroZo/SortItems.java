package com.syroZo;

import java.util.Vector;

/**
 * ORDER BY items: each an Object[] of a Column or 1-based Integer position, and Boolean ascending.
 */
public class SortItems extends Vector {
  public void add(Object key, boolean ascending) {add(new Object[]{key,ascending});}
}
