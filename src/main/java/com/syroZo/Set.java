/*
 * Holds one UPDATE assignment: the target column and the function that gives its new value.
 */
package com.syroZo;

import java.io.Serializable;

/**
 * One "column = expression" of an UPDATE.
 */
public class Set implements Serializable {
  private Column column;
  private Func func;

  Set(Column column, Func func) {this.column=column; this.func=func;}

  public Column getColumn() {return column;}
  public Func getFunc() {return func;}
}
