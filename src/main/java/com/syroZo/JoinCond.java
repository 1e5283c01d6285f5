package com.syroZo;

import java.io.Serializable;

/**
 * A table of a FROM clause and how it joins the tables before it: a cross product (type -1) or
 * a join on pairs of key columns.
 */
public class JoinCond implements Serializable {
  public static final int INNER_JOIN=0, LEFT_OUTER_JOIN=1, RIGHT_OUTER_JOIN=2, FULL_OUTER_JOIN=3;
  int type;
  String table, alias;
  Columns leftCols=new Columns(), rightCols=new Columns();

  JoinCond(int type, String table) {this.type=type; this.table=alias=table;}

  SQLTable join(SQLTable left, SQLTable right) throws Exception {
    Columns l=new Columns(), r=new Columns();
    for (int i=0;i<leftCols.size();i++) {
      Column a=leftCols.get(i), b=rightCols.get(i);
      // The ON pair may name the new table's column first.
      if (right.getColumns().get(b)==null || left.getColumns().get(a)==null) {Column x=a; a=b; b=x;}
      l.add(column(left,a));
      r.add(column(right,b));
    }
    return left.join(right,l,r,type);
  }

  static Column column(SQLTable table, Column col) throws SQLEngineException {
    Column found=table.getColumns().get(col);
    if (found==null) throw new SQLEngineException("Column "+col.getFullName()+" is invalid");
    return found;
  }
}
