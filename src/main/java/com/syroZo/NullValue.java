package com.syroZo;

import java.io.Serializable;

/**
 * The SQL NULL marker stored in rows. There is one instance.
 */
public class NullValue implements Serializable {
  private static final NullValue NULL=new NullValue();

  private NullValue() {}

  public static NullValue getNullValue() {return NULL;}

  public String toString() {return "NULL";}
}
