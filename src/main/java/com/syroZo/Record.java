/*
 * Pairs a Columns with a list of values in the same order. getValue and setValue find the slot
 * through Columns.getColumnPos, so the first matching column wins and no match throws. getValue
 * wraps the stored object with that column's kind. setValue converts the given Value to the
 * column's kind unless the column holds Java objects.
 */
package com.syroZo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import velvinex.utils.DateFormatter;

/**
 * One row of a table: its columns and its values (SQL NULL as NullValue).
 */
public class Record implements Serializable {
  private Columns columns;
  private ArrayList row;

  public Record() {this(new Columns());}

  /** A row of NULLs. */
  public Record(Columns columns) {
    this(columns,new ArrayList());
    for (int i=0;i<columns.size();i++) row.add(NullValue.getNullValue());
  }

  /**
   * The list is kept as given, not copied.
   */
  public Record(Columns columns, ArrayList row) {this.columns=columns; this.row=row;}

  public Record(Columns columns, Object[] values) {this(columns,new ArrayList(Arrays.asList(values)));}

  public Columns getColumns() {return columns;}
  public ArrayList getArrayListRow() {return row;}
  public Object[] getRecordObjects() {return row.toArray();}
  /**
   * New row list, same value objects and same Columns.
   */
  public Record cloneByValues() {return new Record(columns,new ArrayList(row));}

  private int pos(Column col) throws SQLEngineException {
    int pos=columns.getColumnPos(col);
    if (pos<0) throw new SQLEngineException("Column "+col.getFullName()+" is invalid");
    return pos;
  }

  public Value getValue(Column col) throws SQLEngineException {
    int pos=pos(col);
    return new Value(row.get(pos),columns.get(pos).getKind());
  }

  /** Stores the value converted to the column's kind. */
  public void setValue(Column col, Value value) throws SQLEngineException {
    int pos=pos(col);
    Column target=columns.get(pos);
    if (!target.isObjectType()) value.convertType(target.getKind(),new DateFormatter());
    row.set(pos,value.getObject());
  }
}
