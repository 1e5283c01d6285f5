/*
 * Exposes the rows of a SQLTable as a scrollable, read-only JDBC ResultSet. Every navigation
 * method goes through move, which clamps the target and stores it in the table's own cursor, so
 * that position is state shared with the table and with anything else that moves it. Getters read
 * the row under the cursor through obj, which checks the 1-based column index and sets wasNull,
 * and most then convert through Value.convertType to the kind that matches the requested Java
 * type. Name-based getters resolve the name with findColumn first. Every update method throws, and
 * metadata is built from the table's columns.
 */
package com.syroZo;

import java.io.*;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Map;

import velvinex.utils.DateFormatter;

/**
 * A scrollable, read-only ResultSet over a SQLTable's cursor (-1 before the first row, getRowCount() after the last).
 */
public class SQLTableResultSet implements ResultSet {
  /**
   * The cursor lives on this table rather than in the ResultSet, and close leaves it where it is.
   */
  private final SQLTable table;
  /**
   * Formats dates to text and parses text to dates during conversion; it is never null after
   * construction.
   */
  private final DateFormatter formatter;
  /**
   * wasNull describes only the latest obj call. Once closed is set, obj and move throw, but the
   * position checks such as isFirst, getRow and findColumn don't consult it.
   */
  private boolean wasNull, closed;
  /**
   * Stored and returned only; they don't change how rows are read.
   */
  private int fetchDirection=FETCH_FORWARD, fetchSize;

  public SQLTableResultSet(SQLTable table, DateFormatter formatter) {
    this.table=table;
    this.formatter=formatter!=null?formatter:new DateFormatter();
    // Puts the shared cursor before the first row, so the first next() lands on row 0.
    table.setCursorPos(-1);
  }

  private static SQLException readOnly() {return new SQLFeatureNotSupportedException("The ResultSet is read-only");}
  private static SQLException notSupported() {return new SQLFeatureNotSupportedException("Not supported");}

  /**
   * Called first by obj and move, so reads and moves on a closed set throw.
   */
  private void open() throws SQLException {if (closed) throw new SQLException("The ResultSet is closed");}

  /**
   * Returns the value at 1-based column i of the row under the cursor. Both null and NullValue
   * come back as null with wasNull true, and any other value sets wasNull false. It throws when
   * the table gives no record for the cursor position, or when i lies outside 1..row size.
   */
  private Object obj(int i) throws SQLException {
    open();
    Record r=table.getRecord(table.getCursorPos());
    if (r==null) throw new SQLException("No current row");
    java.util.List l=r.getArrayListRow();
    if (i<1 || i>l.size()) throw new SQLException("Invalid column index "+i);
    Object o=l.get(i-1);
    return (wasNull=o==null || o instanceof NullValue)?null:o;
  }

  /**
   * Wraps the raw value in a Value and converts it to kind k, an index into Value.CLASSES such as
   * 2 for Integer, turning a conversion failure into SQLException. A NULL stays null and is not
   * converted.
   */
  private Object convert(int i, int k) throws SQLException {
    Object o=obj(i);
    if (o==null) return null;
    Value v=new Value(o);
    try {v.convertType(k,formatter);} catch (SQLEngineException e) {throw new SQLException(e.getMessage(),e);}
    return v.getObject();
  }

  /**
   * Feeds the primitive getters: a SQL NULL becomes 0, so only wasNull tells it apart from a real
   * zero.
   */
  private Number number(int i, int k) throws SQLException {
    Number o=(Number)convert(i,k);
    return o==null?0:o;
  }

  /**
   * Kind 3 is the Date entry of Value.CLASSES; a value that is already a Date, including its
   * subtypes, comes back unchanged.
   */
  private java.util.Date date(int i) throws SQLException {return (java.util.Date)convert(i,3);}

  /**
   * Clamps p to -1..n (before first to after last) and stores it as the cursor, but returns true
   * only when p itself names a row. With n=3, p=5 stores 3 (after last) and returns false, while
   * p=2 stores 2 and returns true.
   */
  private boolean move(int p) throws SQLException {
    open();
    int n=table.getRowCount();
    table.setCursorPos(p<-1?-1:p>n?n:p);
    return p>=0 && p<n;
  }

  private int cursor() {return table.getCursorPos();}

  public boolean next() throws SQLException {return move(cursor()+1);}
  public boolean previous() throws SQLException {return move(cursor()-1);}
  public boolean first() throws SQLException {return move(0);}
  /**
   * On an empty table this is move(-1): the cursor stays before the first row and the call returns
   * false.
   */
  public boolean last() throws SQLException {return move(table.getRowCount()-1);}
  /**
   * Maps JDBC's signed 1-based row number to a 0-based position: r>0 gives r-1, r<0 counts back
   * from the end, and 0 means before the first row. With 4 rows, absolute(-1) moves to index 3,
   * the last row, and absolute(9) parks after the last row and returns false.
   */
  public boolean absolute(int r) throws SQLException {return move(r>0?r-1:r<0?table.getRowCount()+r:-1);}
  /**
   * Moving past either end parks the cursor at -1 or at the row count and returns false.
   */
  public boolean relative(int r) throws SQLException {return move(cursor()+r);}
  public void beforeFirst() throws SQLException {move(-1);}
  public void afterLast() throws SQLException {move(table.getRowCount());}
  /**
   * These four report false on an empty table whatever the cursor holds, since there is no row to
   * be before, after, first or last.
   */
  public boolean isBeforeFirst() throws SQLException {return table.getRowCount()>0 && cursor()<0;}
  public boolean isAfterLast() throws SQLException {return table.getRowCount()>0 && cursor()>=table.getRowCount();}
  public boolean isFirst() throws SQLException {return table.getRowCount()>0 && cursor()==0;}
  public boolean isLast() throws SQLException {return table.getRowCount()>0 && cursor()==table.getRowCount()-1;}
  /**
   * Gives the 1-based number of the current row, or 0 when the cursor is before the first row or
   * after the last.
   */
  public int getRow() throws SQLException {return cursor()>=0 && cursor()<table.getRowCount()?cursor()+1:0;}

  /**
   * Only sets the flag; the table and its cursor are left unchanged.
   */
  public void close() {closed=true;}
  public boolean isClosed() {return closed;}
  public boolean wasNull() {return wasNull;}

  /**
   * Compares case-insensitively with each column's short name and then its full name, and returns
   * the first hit as a 1-based index; with columns ID and NAME, findColumn("name") gives 2.
   */
  public int findColumn(String s) throws SQLException {
    Columns cols=table.getColumns();
    for (int i=0;i<cols.size();i++)
      if (cols.get(i).getName().equalsIgnoreCase(s) || cols.get(i).getFullName().equalsIgnoreCase(s)) return i+1;
    throw new SQLException("Column "+s+" not found");
  }

  /**
   * Kind 0 is String: a Date value is formatted through formatter, and any other value uses
   * toString.
   */
  public String getString(int i) throws SQLException {return (String)convert(i,0);}
  /**
   * getInt, getShort and getByte all convert to Integer (kind 2) and then narrow by Java's rules,
   * so getByte on 300 yields 44.
   */
  public int getInt(int i) throws SQLException {return number(i,2).intValue();}
  /**
   * Long is kind 4, so a large value is not cut to int along the way; getFloat uses kind 1 and
   * getDouble kind 5.
   */
  public long getLong(int i) throws SQLException {return number(i,4).longValue();}
  public short getShort(int i) throws SQLException {return number(i,2).shortValue();}
  public byte getByte(int i) throws SQLException {return number(i,2).byteValue();}
  public float getFloat(int i) throws SQLException {return number(i,1).floatValue();}
  public double getDouble(int i) throws SQLException {return number(i,5).doubleValue();}

  /**
   * Skips Value conversion. An existing BigDecimal is returned as it is, a Date becomes its
   * millisecond time, and anything else is parsed from its trimmed text, so " 12.50 " gives 12.50.
   */
  public BigDecimal getBigDecimal(int i) throws SQLException {
    Object o=obj(i);
    if (o==null || o instanceof BigDecimal) return (BigDecimal)o;
    try {return new BigDecimal(o instanceof java.util.Date?""+((java.util.Date)o).getTime():o.toString().trim());}
    catch (NumberFormatException e) {throw new SQLException("Can't convert '"+o+"' to BigDecimal",e);}
  }

  /**
   * Rounds half up to s decimal places: 2.345 with s=2 gives 2.35. A NULL stays null.
   */
  public BigDecimal getBigDecimal(int i, int s) throws SQLException {
    BigDecimal b=getBigDecimal(i);
    return b==null?null:b.setScale(s,RoundingMode.HALF_UP);
  }

  /**
   * A number is true when non-zero. Text is true only for "true" in any case or for "1", so text
   * such as "yes" or "2" is false. A NULL reads as false with wasNull set.
   */
  public boolean getBoolean(int i) throws SQLException {
    Object o=obj(i);
    if (o==null) return false;
    if (o instanceof Number) return ((Number)o).doubleValue()!=0;
    String s=o.toString().trim();
    return s.equalsIgnoreCase("true") || s.equals("1");
  }

  /**
   * The temporal getters share date(i) and rewrap its millisecond time in the requested java.sql
   * type.
   */
  public Date getDate(int i) throws SQLException {java.util.Date d=date(i); return d==null?null:new Date(d.getTime());}
  public Time getTime(int i) throws SQLException {java.util.Date d=date(i); return d==null?null:new Time(d.getTime());}
  /**
   * A value that is already a Timestamp is returned unchanged and keeps its nanoseconds;
   * rewrapping it through getTime() would keep only milliseconds.
   */
  public Timestamp getTimestamp(int i) throws SQLException {java.util.Date d=date(i); return d==null || d instanceof Timestamp?(Timestamp)d:new Timestamp(d.getTime());}
  /**
   * The Calendar is not consulted, so these return what the plain getters return.
   */
  public Date getDate(int i, Calendar c) throws SQLException {return getDate(i);}
  public Time getTime(int i, Calendar c) throws SQLException {return getTime(i);}
  public Timestamp getTimestamp(int i, Calendar c) throws SQLException {return getTimestamp(i);}
  public Object getObject(int i) throws SQLException {return obj(i);}
  public Object getObject(int i, Map<String,Class<?>> m) throws SQLException {return obj(i);}

  /**
   * When c is one of the first six entries of Value.CLASSES (String through Double), the value is
   * first converted to that kind; any other class gets a plain cast. getObject(1, Long.class) on
   * an Integer 7 returns 7L, and a failed cast surfaces as SQLException.
   */
  public <T> T getObject(int i, Class<T> c) throws SQLException {
    Object o=getObject(i);
    for (int k=0;k<6;k++) if (Value.CLASSES[k]==c) o=convert(i,k);
    try {return c.cast(o);} catch (ClassCastException e) {throw new SQLException(e.getMessage(),e);}
  }

  /**
   * The bytes are the string form encoded in the platform default charset.
   */
  public byte[] getBytes(int i) throws SQLException {String s=getString(i); return s==null?null:s.getBytes();}
  /**
   * The binary, ASCII and Unicode stream getters all return this same stream of the string form.
   */
  public InputStream getBinaryStream(int i) throws SQLException {byte[] b=getBytes(i); return b==null?null:new ByteArrayInputStream(b);}
  public InputStream getAsciiStream(int i) throws SQLException {return getBinaryStream(i);}
  public InputStream getUnicodeStream(int i) throws SQLException {return getBinaryStream(i);}
  public Reader getCharacterStream(int i) throws SQLException {String s=getString(i); return s==null?null:new StringReader(s);}
  public String getNString(int i) throws SQLException {return getString(i);}
  public Reader getNCharacterStream(int i) throws SQLException {return getCharacterStream(i);}
  /**
   * These types have no mapping here and always throw SQLFeatureNotSupportedException.
   */
  public Ref getRef(int i) throws SQLException {throw notSupported();}
  public Blob getBlob(int i) throws SQLException {throw notSupported();}
  public Clob getClob(int i) throws SQLException {throw notSupported();}
  public Array getArray(int i) throws SQLException {throw notSupported();}
  public URL getURL(int i) throws SQLException {throw notSupported();}
  public RowId getRowId(int i) throws SQLException {throw notSupported();}
  public NClob getNClob(int i) throws SQLException {throw notSupported();}
  public SQLXML getSQLXML(int i) throws SQLException {throw notSupported();}

  /**
   * Each name-based getter resolves the name with findColumn, which throws for an unknown name
   * before any read.
   */
  public String getString(String c) throws SQLException {return getString(findColumn(c));}
  public boolean getBoolean(String c) throws SQLException {return getBoolean(findColumn(c));}
  public byte getByte(String c) throws SQLException {return getByte(findColumn(c));}
  public short getShort(String c) throws SQLException {return getShort(findColumn(c));}
  public int getInt(String c) throws SQLException {return getInt(findColumn(c));}
  public long getLong(String c) throws SQLException {return getLong(findColumn(c));}
  public float getFloat(String c) throws SQLException {return getFloat(findColumn(c));}
  public double getDouble(String c) throws SQLException {return getDouble(findColumn(c));}
  public BigDecimal getBigDecimal(String c, int s) throws SQLException {return getBigDecimal(findColumn(c),s);}
  public BigDecimal getBigDecimal(String c) throws SQLException {return getBigDecimal(findColumn(c));}
  public byte[] getBytes(String c) throws SQLException {return getBytes(findColumn(c));}
  public Date getDate(String c) throws SQLException {return getDate(findColumn(c));}
  public Time getTime(String c) throws SQLException {return getTime(findColumn(c));}
  public Timestamp getTimestamp(String c) throws SQLException {return getTimestamp(findColumn(c));}
  public Date getDate(String c, Calendar k) throws SQLException {return getDate(findColumn(c));}
  public Time getTime(String c, Calendar k) throws SQLException {return getTime(findColumn(c));}
  public Timestamp getTimestamp(String c, Calendar k) throws SQLException {return getTimestamp(findColumn(c));}
  public InputStream getAsciiStream(String c) throws SQLException {return getAsciiStream(findColumn(c));}
  public InputStream getUnicodeStream(String c) throws SQLException {return getUnicodeStream(findColumn(c));}
  public InputStream getBinaryStream(String c) throws SQLException {return getBinaryStream(findColumn(c));}
  public Reader getCharacterStream(String c) throws SQLException {return getCharacterStream(findColumn(c));}
  public String getNString(String c) throws SQLException {return getNString(findColumn(c));}
  public Reader getNCharacterStream(String c) throws SQLException {return getNCharacterStream(findColumn(c));}
  public Object getObject(String c) throws SQLException {return getObject(findColumn(c));}
  public Object getObject(String c, Map<String,Class<?>> m) throws SQLException {return getObject(findColumn(c));}
  public <T> T getObject(String c, Class<T> k) throws SQLException {return getObject(findColumn(c),k);}
  public Ref getRef(String c) throws SQLException {throw notSupported();}
  public Blob getBlob(String c) throws SQLException {throw notSupported();}
  public Clob getClob(String c) throws SQLException {throw notSupported();}
  public Array getArray(String c) throws SQLException {throw notSupported();}
  public URL getURL(String c) throws SQLException {throw notSupported();}
  public RowId getRowId(String c) throws SQLException {throw notSupported();}
  public NClob getNClob(String c) throws SQLException {throw notSupported();}
  public SQLXML getSQLXML(String c) throws SQLException {throw notSupported();}

  /**
   * No owning statement, warnings or cursor name are tracked.
   */
  public Statement getStatement() {return null;}
  public SQLWarning getWarnings() {return null;}
  public void clearWarnings() {}
  public String getCursorName() {return null;}
  /**
   * Type, concurrency and holdability are fixed values.
   */
  public int getType() {return TYPE_SCROLL_INSENSITIVE;}
  public int getConcurrency() {return CONCUR_READ_ONLY;}
  public int getHoldability() {return HOLD_CURSORS_OVER_COMMIT;}
  /**
   * Kept only so the matching getters can return them.
   */
  public void setFetchDirection(int d) {fetchDirection=d;}
  public int getFetchDirection() {return fetchDirection;}
  public void setFetchSize(int r) {fetchSize=r;}
  public int getFetchSize() {return fetchSize;}
  /**
   * Rows never change through this set, so these always report false.
   */
  public boolean rowUpdated() {return false;}
  public boolean rowInserted() {return false;}
  public boolean rowDeleted() {return false;}
  public void refreshRow() {}
  /**
   * Unwraps only to a type this object already is, and throws SQLException otherwise.
   */
  public <T> T unwrap(Class<T> c) throws SQLException {if (isWrapperFor(c)) return c.cast(this); throw new SQLException("Not a wrapper for "+c);}
  public boolean isWrapperFor(Class<?> c) {return c.isInstance(this);}

  /**
   * The column list is captured when getMetaData is called, and metadata indexes are 1-based as in
   * the ResultSet.
   */
  public ResultSetMetaData getMetaData() {
    final Columns cols=table.getColumns();
    return new ResultSetMetaData() {
      Column column(int i) throws SQLException {
        if (i<1 || i>cols.size()) throw new SQLException("Invalid column index "+i);
        return cols.get(i-1);
      }
      public int getColumnCount() {return cols.size();}
      public String getColumnName(int i) throws SQLException {return column(i).getName();}
      public String getColumnLabel(int i) throws SQLException {return column(i).getName();}
      public int getColumnType(int i) throws SQLException {return column(i).getSQLType();}
      // Maps the java.sql.Types code to its JDBCType name; JDBCType.valueOf throws
      // IllegalArgumentException for a code it doesn't know.
      public String getColumnTypeName(int i) throws SQLException {return JDBCType.valueOf(getColumnType(i)).getName();}
      // An object-typed column with a known class reports that class; any other column reports the
      // Value.CLASSES entry for its kind, so kind 3 gives java.util.Date.
      public String getColumnClassName(int i) throws SQLException {Column k=column(i); return (k.isObjectType() && k.getColumnClass()!=null?k.getColumnClass():Value.CLASSES[k.getKind()]).getName();}
      // A column with no table alias reports an empty table name.
      public String getTableName(int i) throws SQLException {String a=column(i).getTableAlias(); return a==null?"":a;}
      public int isNullable(int i) {return columnNullable;}
      // The width is indexed by the column kind: kind 2 (Integer) gives 11 and kind 0 (String)
      // gives 255.
      public int getColumnDisplaySize(int i) throws SQLException {return new int[]{255,15,11,19,20,24,255}[column(i).getKind()];}
      // The signed kinds are 1, 2, 4 and 5, the Float, Integer, Long and Double entries of
      // Value.CLASSES.
      public boolean isSigned(int i) throws SQLException {int k=column(i).getKind(); return k==1 || k==2 || k==4 || k==5;}
      public int getPrecision(int i) {return 0;}
      public int getScale(int i) {return 0;}
      public boolean isReadOnly(int i) {return true;}
      public boolean isWritable(int i) {return false;}
      public boolean isDefinitelyWritable(int i) {return false;}
      public boolean isAutoIncrement(int i) {return false;}
      public boolean isCaseSensitive(int i) {return false;}
      public boolean isSearchable(int i) {return true;}
      public boolean isCurrency(int i) {return false;}
      public String getSchemaName(int i) {return "";}
      public String getCatalogName(int i) {return "";}
      public <T> T unwrap(Class<T> k) throws SQLException {if (isWrapperFor(k)) return k.cast(this); throw new SQLException("Not a wrapper for "+k);}
      public boolean isWrapperFor(Class<?> k) {return k.isInstance(this);}
    };
  }

  /**
   * Every insert, update, delete and insert-row method from here on throws, because the set is
   * read-only.
   */
  public void insertRow() throws SQLException {throw readOnly();}
  public void updateRow() throws SQLException {throw readOnly();}
  public void deleteRow() throws SQLException {throw readOnly();}
  public void cancelRowUpdates() throws SQLException {throw readOnly();}
  public void moveToInsertRow() throws SQLException {throw readOnly();}
  public void moveToCurrentRow() throws SQLException {throw readOnly();}
  public void updateNull(int i) throws SQLException {throw readOnly();}
  public void updateBoolean(int i, boolean x) throws SQLException {throw readOnly();}
  public void updateByte(int i, byte x) throws SQLException {throw readOnly();}
  public void updateShort(int i, short x) throws SQLException {throw readOnly();}
  public void updateInt(int i, int x) throws SQLException {throw readOnly();}
  public void updateLong(int i, long x) throws SQLException {throw readOnly();}
  public void updateFloat(int i, float x) throws SQLException {throw readOnly();}
  public void updateDouble(int i, double x) throws SQLException {throw readOnly();}
  public void updateBigDecimal(int i, BigDecimal x) throws SQLException {throw readOnly();}
  public void updateString(int i, String x) throws SQLException {throw readOnly();}
  public void updateNString(int i, String x) throws SQLException {throw readOnly();}
  public void updateBytes(int i, byte[] x) throws SQLException {throw readOnly();}
  public void updateDate(int i, Date x) throws SQLException {throw readOnly();}
  public void updateTime(int i, Time x) throws SQLException {throw readOnly();}
  public void updateTimestamp(int i, Timestamp x) throws SQLException {throw readOnly();}
  public void updateObject(int i, Object x) throws SQLException {throw readOnly();}
  public void updateObject(int i, Object x, int s) throws SQLException {throw readOnly();}
  public void updateRef(int i, Ref x) throws SQLException {throw readOnly();}
  public void updateBlob(int i, Blob x) throws SQLException {throw readOnly();}
  public void updateClob(int i, Clob x) throws SQLException {throw readOnly();}
  public void updateNClob(int i, NClob x) throws SQLException {throw readOnly();}
  public void updateArray(int i, Array x) throws SQLException {throw readOnly();}
  public void updateRowId(int i, RowId x) throws SQLException {throw readOnly();}
  public void updateSQLXML(int i, SQLXML x) throws SQLException {throw readOnly();}
  public void updateAsciiStream(int i, InputStream x) throws SQLException {throw readOnly();}
  public void updateAsciiStream(int i, InputStream x, int l) throws SQLException {throw readOnly();}
  public void updateAsciiStream(int i, InputStream x, long l) throws SQLException {throw readOnly();}
  public void updateBinaryStream(int i, InputStream x) throws SQLException {throw readOnly();}
  public void updateBinaryStream(int i, InputStream x, int l) throws SQLException {throw readOnly();}
  public void updateBinaryStream(int i, InputStream x, long l) throws SQLException {throw readOnly();}
  public void updateBlob(int i, InputStream x) throws SQLException {throw readOnly();}
  public void updateBlob(int i, InputStream x, long l) throws SQLException {throw readOnly();}
  public void updateCharacterStream(int i, Reader x) throws SQLException {throw readOnly();}
  public void updateCharacterStream(int i, Reader x, int l) throws SQLException {throw readOnly();}
  public void updateCharacterStream(int i, Reader x, long l) throws SQLException {throw readOnly();}
  public void updateNCharacterStream(int i, Reader x) throws SQLException {throw readOnly();}
  public void updateNCharacterStream(int i, Reader x, long l) throws SQLException {throw readOnly();}
  public void updateClob(int i, Reader x) throws SQLException {throw readOnly();}
  public void updateClob(int i, Reader x, long l) throws SQLException {throw readOnly();}
  public void updateNClob(int i, Reader x) throws SQLException {throw readOnly();}
  public void updateNClob(int i, Reader x, long l) throws SQLException {throw readOnly();}
  public void updateNull(String c) throws SQLException {throw readOnly();}
  public void updateBoolean(String c, boolean x) throws SQLException {throw readOnly();}
  public void updateByte(String c, byte x) throws SQLException {throw readOnly();}
  public void updateShort(String c, short x) throws SQLException {throw readOnly();}
  public void updateInt(String c, int x) throws SQLException {throw readOnly();}
  public void updateLong(String c, long x) throws SQLException {throw readOnly();}
  public void updateFloat(String c, float x) throws SQLException {throw readOnly();}
  public void updateDouble(String c, double x) throws SQLException {throw readOnly();}
  public void updateBigDecimal(String c, BigDecimal x) throws SQLException {throw readOnly();}
  public void updateString(String c, String x) throws SQLException {throw readOnly();}
  public void updateNString(String c, String x) throws SQLException {throw readOnly();}
  public void updateBytes(String c, byte[] x) throws SQLException {throw readOnly();}
  public void updateDate(String c, Date x) throws SQLException {throw readOnly();}
  public void updateTime(String c, Time x) throws SQLException {throw readOnly();}
  public void updateTimestamp(String c, Timestamp x) throws SQLException {throw readOnly();}
  public void updateObject(String c, Object x) throws SQLException {throw readOnly();}
  public void updateObject(String c, Object x, int s) throws SQLException {throw readOnly();}
  public void updateRef(String c, Ref x) throws SQLException {throw readOnly();}
  public void updateBlob(String c, Blob x) throws SQLException {throw readOnly();}
  public void updateClob(String c, Clob x) throws SQLException {throw readOnly();}
  public void updateNClob(String c, NClob x) throws SQLException {throw readOnly();}
  public void updateArray(String c, Array x) throws SQLException {throw readOnly();}
  public void updateRowId(String c, RowId x) throws SQLException {throw readOnly();}
  public void updateSQLXML(String c, SQLXML x) throws SQLException {throw readOnly();}
  public void updateAsciiStream(String c, InputStream x) throws SQLException {throw readOnly();}
  public void updateAsciiStream(String c, InputStream x, int l) throws SQLException {throw readOnly();}
  public void updateAsciiStream(String c, InputStream x, long l) throws SQLException {throw readOnly();}
  public void updateBinaryStream(String c, InputStream x) throws SQLException {throw readOnly();}
  public void updateBinaryStream(String c, InputStream x, int l) throws SQLException {throw readOnly();}
  public void updateBinaryStream(String c, InputStream x, long l) throws SQLException {throw readOnly();}
  public void updateBlob(String c, InputStream x) throws SQLException {throw readOnly();}
  public void updateBlob(String c, InputStream x, long l) throws SQLException {throw readOnly();}
  public void updateCharacterStream(String c, Reader x) throws SQLException {throw readOnly();}
  public void updateCharacterStream(String c, Reader x, int l) throws SQLException {throw readOnly();}
  public void updateCharacterStream(String c, Reader x, long l) throws SQLException {throw readOnly();}
  public void updateNCharacterStream(String c, Reader x) throws SQLException {throw readOnly();}
  public void updateNCharacterStream(String c, Reader x, long l) throws SQLException {throw readOnly();}
  public void updateClob(String c, Reader x) throws SQLException {throw readOnly();}
  public void updateClob(String c, Reader x, long l) throws SQLException {throw readOnly();}
  public void updateNClob(String c, Reader x) throws SQLException {throw readOnly();}
  public void updateNClob(String c, Reader x, long l) throws SQLException {throw readOnly();}
}
