/*
 * Describes one table column by name, optional table alias and a kind number from 0 to 6. The kind
 * indexes SQL_TYPES for the JDBC type, getKindFromSQLType maps JDBC types back, and kind 6 relies
 * on columnClass for the Java class. Columns are found through matches().
 */
package com.syroZo;

import java.io.Serializable;
import java.sql.Types;

/**
 * A column of a SQLTable. Kinds: 0 string, 1 float, 2 integer, 3 date, 4 long, 5 double, 6 any
 * other Java class (see getColumnClass()).
 */
public class Column implements Serializable {
  /**
   * Indexed by kind, so the order must stay in step with the kind numbers.
   */
  static final int[] SQL_TYPES={Types.VARCHAR,Types.FLOAT,Types.INTEGER,Types.TIMESTAMP,Types.BIGINT,Types.DOUBLE,Types.JAVA_OBJECT};
  private String name, tableAlias;
  private int kind;
  private Class columnClass;

  public Column(String name) {this(name,0);}

  public Column(String name, int kind) {this.name=name; this.kind=kind;}

  public String getName() {return name;}
  public int getKind() {return kind;}
  public int getSQLType() {return SQL_TYPES[kind];}
  public String getTableAlias() {return tableAlias;}
  public void setTableAlias(String tableAlias) {this.tableAlias=tableAlias;}
  public String getFullName() {return tableAlias==null?name:tableAlias+"."+name;}
  public boolean isObjectType() {return kind==6;}
  public Class getColumnClass() {return columnClass;}
  public void setColumnClass(Class columnClass) {this.columnClass=columnClass;}

  /**
   * Names match without regard to case; table aliases only count when both columns have one.
   */
  public boolean matches(Column col) {
    // Example: NAME with no alias matches FRUIT.NAME, but A.NAME does not match B.NAME.
    return name.equalsIgnoreCase(col.name) && (tableAlias==null || col.tableAlias==null || tableAlias.equalsIgnoreCase(col.tableAlias));
  }

  Column copy() {
    Column col=new Column(name,kind);
    col.tableAlias=tableAlias;
    col.columnClass=columnClass;
    return col;
  }

  /**
   * Several JDBC types share a kind, so a round trip can change the type: NUMERIC gives 5, which
   * getSQLType reports as DOUBLE, and unlisted types give 6.
   */
  public static int getKindFromSQLType(int sqlType) {
    switch (sqlType) {
      case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR: case Types.NCHAR: case Types.NVARCHAR: case Types.LONGNVARCHAR: case Types.CLOB: return 0;
      case Types.FLOAT: case Types.REAL: return 1;
      case Types.INTEGER: case Types.SMALLINT: case Types.TINYINT: case Types.BIT: case Types.BOOLEAN: return 2;
      case Types.DATE: case Types.TIME: case Types.TIMESTAMP: return 3;
      case Types.BIGINT: return 4;
      case Types.DOUBLE: case Types.NUMERIC: case Types.DECIMAL: return 5;
      default: return 6;
    }
  }
}
