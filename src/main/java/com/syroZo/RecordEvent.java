package com.syroZo;

/**
 * A row change of a SQLTable. Types: 0 insert, 1 update, 2 delete.
 */
public class RecordEvent {
  private int recNo, type;
  private Record record, newRecord;

  public RecordEvent(int recNo, Record record, int type) {this(recNo,record,null,type);}

  public RecordEvent(int recNo, Record oldRecord, Record newRecord, int type) {
    this.recNo=recNo; this.record=oldRecord; this.newRecord=newRecord; this.type=type;
  }

  public int getRecNo() {return recNo;}
  public int getType() {return type;}
  /** The inserted or deleted record, or the record before an update. */
  public Record getRecord() {return record;}
  /** The record after an update. */
  public Record getNewRecord() {return newRecord;}
}
