/*
 * Holds a prepared statement's SQL text and its parameter values, keyed by 1-based index, and
 * exposes both to subclasses through getSql and getParams. The setters only record values. Every
 * call that carries its own SQL, along with close and result access, goes to the wrapped
 * Statement. execute() picks the no-argument executeQuery or executeUpdate from the statement's
 * leading keyword. Tuning calls such as fetch size and timeouts are accepted and ignored.
 */
package velvinex.jdbc.a;

import com.syroZo.NullValue;
import java.io.*;
import java.math.BigDecimal;
import java.net.URL;
import java.sql.*;
import java.util.Calendar;
import java.util.Hashtable;

/**
 * PreparedStatement base: keeps the SQL and the values of its ? by index, and hands the rest on to
 * its statement.
 */
public abstract class AbstractPreparedStatement implements PreparedStatement {
  /**
   * Also decides whether the statement is open, because close and isClosed go straight to it.
   */
  protected Statement statement;
  private final String sql;
  /**
   * Keys are Integer parameter indexes. A SQL NULL is stored as NullValue because Hashtable
   * rejects null values, and setting an index again replaces its value.
   */
  private final Hashtable params=new Hashtable();

  /** path is unused. */
  public AbstractPreparedStatement(Statement statement, String sql, String path) throws SQLException {this.statement=statement; this.sql=sql;}

  /** Runs before each execute: refuses a closed statement. */
  protected void checkOpen() throws SQLException {if (statement.isClosed()) throw new SQLException("The statement is already closed");}

  protected String getSql() {return sql;}

  /**
   * Returns the live table rather than a copy.
   */
  protected Hashtable getParams() {return params;}

  /**
   * Every setter ends here, and a null argument becomes NullValue.
   */
  private void put(int i, Object x) {params.put(i,x==null?NullValue.getNullValue():x);}

  /**
   * Stores a plain java.util.Date copy of the time, so a Time or Timestamp loses its subtype and
   * later changes to the caller's object don't reach the stored value.
   */
  private void putDate(int i, java.util.Date x) {put(i,x==null?null:new java.util.Date(x.getTime()));}

  /**
   * Trims and uppercases the SQL, then treats it as an update when it starts with CREATE, UPDATE,
   * DELETE, ALTER, INSERT, DROP or SAVE; (?s) lets the rest of the text span lines. For "  insert
   * into t values(?)" this calls executeUpdate and returns false, and for "SELECT ..." it calls
   * executeQuery and returns true. The result of either call is not kept.
   */
  public boolean execute() throws SQLException {
    boolean isQuery=!sql.trim().toUpperCase().matches("(?s)(CREATE|UPDATE|DELETE|ALTER|INSERT|DROP|SAVE).*");
    if (isQuery) executeQuery(); else executeUpdate();
    return isQuery;
  }

  public void setNull(int i, int type) {put(i,null);}
  public void setNull(int i, int type, String name) {put(i,null);}
  /**
   * A boolean is stored as 1 or 0.
   */
  public void setBoolean(int i, boolean x) {put(i,x?1:0);}
  /**
   * Byte and short values are widened to Integer.
   */
  public void setByte(int i, byte x) {put(i,(int)x);}
  public void setShort(int i, short x) {put(i,(int)x);}
  public void setInt(int i, int x) {put(i,x);}
  public void setLong(int i, long x) {put(i,x);}
  public void setFloat(int i, float x) {put(i,x);}
  public void setDouble(int i, double x) {put(i,x);}
  /**
   * Stored as its double value, not as a BigDecimal.
   */
  public void setBigDecimal(int i, BigDecimal x) {put(i,x==null?null:x.doubleValue());}
  public void setString(int i, String x) {put(i,x);}
  public void setNString(int i, String x) {put(i,x);}
  public void setBytes(int i, byte[] x) {put(i,x);}
  public void setDate(int i, Date x) {putDate(i,x);}
  public void setDate(int i, Date x, Calendar c) {putDate(i,x);}
  public void setTime(int i, Time x) {putDate(i,x);}
  public void setTime(int i, Time x, Calendar c) {putDate(i,x);}
  public void setTimestamp(int i, Timestamp x) {putDate(i,x);}
  public void setTimestamp(int i, Timestamp x, Calendar c) {putDate(i,x);}
  /**
   * The type and scale hints are ignored, and the object is stored as given, as are the streams
   * and LOBs below.
   */
  public void setObject(int i, Object x) {put(i,x);}
  public void setObject(int i, Object x, int type) {put(i,x);}
  public void setObject(int i, Object x, int type, int scale) {put(i,x);}
  public void setAsciiStream(int i, InputStream x) {put(i,x);}
  public void setAsciiStream(int i, InputStream x, int n) {put(i,x);}
  public void setAsciiStream(int i, InputStream x, long n) {put(i,x);}
  public void setUnicodeStream(int i, InputStream x, int n) {put(i,x);}
  public void setBinaryStream(int i, InputStream x) {put(i,x);}
  public void setBinaryStream(int i, InputStream x, int n) {put(i,x);}
  public void setBinaryStream(int i, InputStream x, long n) {put(i,x);}
  public void setCharacterStream(int i, Reader x) {put(i,x);}
  public void setCharacterStream(int i, Reader x, int n) {put(i,x);}
  public void setCharacterStream(int i, Reader x, long n) {put(i,x);}
  public void setNCharacterStream(int i, Reader x) {put(i,x);}
  public void setNCharacterStream(int i, Reader x, long n) {put(i,x);}
  public void setRef(int i, Ref x) {put(i,x);}
  public void setBlob(int i, Blob x) {put(i,x);}
  public void setBlob(int i, InputStream x) {put(i,x);}
  public void setBlob(int i, InputStream x, long n) {put(i,x);}
  public void setClob(int i, Clob x) {put(i,x);}
  public void setClob(int i, Reader x) {put(i,x);}
  public void setClob(int i, Reader x, long n) {put(i,x);}
  public void setNClob(int i, NClob x) {put(i,x);}
  public void setNClob(int i, Reader x) {put(i,x);}
  public void setNClob(int i, Reader x, long n) {put(i,x);}
  public void setArray(int i, Array x) {put(i,x);}
  public void setURL(int i, URL x) {put(i,x);}
  public void setRowId(int i, RowId x) {put(i,x);}
  public void setSQLXML(int i, SQLXML x) {put(i,x);}
  /**
   * Removes every stored value.
   */
  public void clearParameters() {params.clear();}
  /**
   * No metadata is offered.
   */
  public ResultSetMetaData getMetaData() {return null;}
  public ParameterMetaData getParameterMetaData() {return null;}

  /**
   * Calls that carry their own SQL go to the wrapped statement and ignore the stored parameters.
   */
  public ResultSet executeQuery(String s) throws SQLException {return statement.executeQuery(s);}
  public int executeUpdate(String s) throws SQLException {return statement.executeUpdate(s);}
  public int executeUpdate(String s, int k) throws SQLException {return statement.executeUpdate(s,k);}
  public int executeUpdate(String s, int[] k) throws SQLException {return statement.executeUpdate(s,k);}
  public int executeUpdate(String s, String[] k) throws SQLException {return statement.executeUpdate(s,k);}
  public boolean execute(String s) throws SQLException {return statement.execute(s);}
  public boolean execute(String s, int k) throws SQLException {return statement.execute(s,k);}
  public boolean execute(String s, int[] k) throws SQLException {return statement.execute(s,k);}
  public boolean execute(String s, String[] k) throws SQLException {return statement.execute(s,k);}
  public void addBatch(String s) throws SQLException {statement.addBatch(s);}
  public void clearBatch() throws SQLException {statement.clearBatch();}
  public int[] executeBatch() throws SQLException {return statement.executeBatch();}
  /**
   * Closes the wrapped statement, after which checkOpen throws.
   */
  public void close() throws SQLException {statement.close();}
  public boolean isClosed() throws SQLException {return statement.isClosed();}
  public ResultSet getResultSet() throws SQLException {return statement.getResultSet();}
  public int getUpdateCount() throws SQLException {return statement.getUpdateCount();}
  public boolean getMoreResults() throws SQLException {return statement.getMoreResults();}
  public boolean getMoreResults(int c) throws SQLException {return statement.getMoreResults(c);}
  public ResultSet getGeneratedKeys() throws SQLException {return statement.getGeneratedKeys();}
  public Connection getConnection() throws SQLException {return statement.getConnection();}
  public int getMaxRows() throws SQLException {return statement.getMaxRows();}
  public void setMaxRows(int n) throws SQLException {statement.setMaxRows(n);}
  /**
   * These limits and hints are accepted but not applied.
   */
  public int getMaxFieldSize() {return 0;}
  public void setMaxFieldSize(int n) {}
  public int getQueryTimeout() {return 0;}
  public void setQueryTimeout(int n) {}
  public int getFetchSize() {return 0;}
  public void setFetchSize(int n) {}
  public int getFetchDirection() {return ResultSet.FETCH_FORWARD;}
  public void setFetchDirection(int n) {}
  public int getResultSetConcurrency() {return ResultSet.CONCUR_READ_ONLY;}
  public int getResultSetType() {return ResultSet.TYPE_SCROLL_INSENSITIVE;}
  public int getResultSetHoldability() {return ResultSet.HOLD_CURSORS_OVER_COMMIT;}
  public SQLWarning getWarnings() {return null;}
  public void clearWarnings() {}
  public void setEscapeProcessing(boolean on) {}
  public void setCursorName(String name) {}
  public void cancel() {}
  public void setPoolable(boolean on) {}
  public boolean isPoolable() {return false;}
  public void closeOnCompletion() {}
  public boolean isCloseOnCompletion() {return false;}
  /**
   * c.cast throws ClassCastException when this object is not an instance of c.
   */
  public <T> T unwrap(Class<T> c) {return c.cast(this);}
  public boolean isWrapperFor(Class<?> c) {return c.isInstance(this);}
}
