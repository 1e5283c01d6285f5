package com.syroZo;

/**
 * A reference to a column of the record.
 */
public class ColumnFunc extends Func {
  Column col;

  ColumnFunc(Column col) {super(COLUMN); this.col=col; alias=col.getName();}

  public Value exec(SQLTable table, Record rec) throws Exception {return rec.getValue(col);}
}
