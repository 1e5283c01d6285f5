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
 * the statement int_.
 */
public abstract class b implements PreparedStatement {
  protected Statement int_;
  private final String sql;
  private final Hashtable params=new Hashtable();

  /** name is the SQL text; path is unused. */
  public b(Statement statement, String name, String path) throws SQLException {int_=statement; sql=name;}

  /** Runs before each execute: refuses a closed statement. */
  protected void do_() throws SQLException {if (int_.isClosed()) throw new SQLException("The statement is already closed");}

  protected String if_() {return sql;}

  protected Hashtable for_() {return params;}

  private void p(int i, Object x) {params.put(i,x==null?NullValue.getNullValue():x);}

  private void t(int i, java.util.Date x) {p(i,x==null?null:new java.util.Date(x.getTime()));}

  public boolean execute() throws SQLException {
    boolean q=!sql.trim().toUpperCase().matches("(?s)(CREATE|UPDATE|DELETE|ALTER|INSERT|DROP|SAVE).*");
    if (q) executeQuery(); else executeUpdate();
    return q;
  }

  public void setNull(int i, int type) {p(i,null);}
  public void setNull(int i, int type, String name) {p(i,null);}
  public void setBoolean(int i, boolean x) {p(i,x?1:0);}
  public void setByte(int i, byte x) {p(i,(int)x);}
  public void setShort(int i, short x) {p(i,(int)x);}
  public void setInt(int i, int x) {p(i,x);}
  public void setLong(int i, long x) {p(i,x);}
  public void setFloat(int i, float x) {p(i,x);}
  public void setDouble(int i, double x) {p(i,x);}
  public void setBigDecimal(int i, BigDecimal x) {p(i,x==null?null:x.doubleValue());}
  public void setString(int i, String x) {p(i,x);}
  public void setNString(int i, String x) {p(i,x);}
  public void setBytes(int i, byte[] x) {p(i,x);}
  public void setDate(int i, Date x) {t(i,x);}
  public void setDate(int i, Date x, Calendar c) {t(i,x);}
  public void setTime(int i, Time x) {t(i,x);}
  public void setTime(int i, Time x, Calendar c) {t(i,x);}
  public void setTimestamp(int i, Timestamp x) {t(i,x);}
  public void setTimestamp(int i, Timestamp x, Calendar c) {t(i,x);}
  public void setObject(int i, Object x) {p(i,x);}
  public void setObject(int i, Object x, int type) {p(i,x);}
  public void setObject(int i, Object x, int type, int scale) {p(i,x);}
  public void setAsciiStream(int i, InputStream x) {p(i,x);}
  public void setAsciiStream(int i, InputStream x, int n) {p(i,x);}
  public void setAsciiStream(int i, InputStream x, long n) {p(i,x);}
  public void setUnicodeStream(int i, InputStream x, int n) {p(i,x);}
  public void setBinaryStream(int i, InputStream x) {p(i,x);}
  public void setBinaryStream(int i, InputStream x, int n) {p(i,x);}
  public void setBinaryStream(int i, InputStream x, long n) {p(i,x);}
  public void setCharacterStream(int i, Reader x) {p(i,x);}
  public void setCharacterStream(int i, Reader x, int n) {p(i,x);}
  public void setCharacterStream(int i, Reader x, long n) {p(i,x);}
  public void setNCharacterStream(int i, Reader x) {p(i,x);}
  public void setNCharacterStream(int i, Reader x, long n) {p(i,x);}
  public void setRef(int i, Ref x) {p(i,x);}
  public void setBlob(int i, Blob x) {p(i,x);}
  public void setBlob(int i, InputStream x) {p(i,x);}
  public void setBlob(int i, InputStream x, long n) {p(i,x);}
  public void setClob(int i, Clob x) {p(i,x);}
  public void setClob(int i, Reader x) {p(i,x);}
  public void setClob(int i, Reader x, long n) {p(i,x);}
  public void setNClob(int i, NClob x) {p(i,x);}
  public void setNClob(int i, Reader x) {p(i,x);}
  public void setNClob(int i, Reader x, long n) {p(i,x);}
  public void setArray(int i, Array x) {p(i,x);}
  public void setURL(int i, URL x) {p(i,x);}
  public void setRowId(int i, RowId x) {p(i,x);}
  public void setSQLXML(int i, SQLXML x) {p(i,x);}
  public void clearParameters() {params.clear();}
  public ResultSetMetaData getMetaData() {return null;}
  public ParameterMetaData getParameterMetaData() {return null;}

  public ResultSet executeQuery(String s) throws SQLException {return int_.executeQuery(s);}
  public int executeUpdate(String s) throws SQLException {return int_.executeUpdate(s);}
  public int executeUpdate(String s, int k) throws SQLException {return int_.executeUpdate(s,k);}
  public int executeUpdate(String s, int[] k) throws SQLException {return int_.executeUpdate(s,k);}
  public int executeUpdate(String s, String[] k) throws SQLException {return int_.executeUpdate(s,k);}
  public boolean execute(String s) throws SQLException {return int_.execute(s);}
  public boolean execute(String s, int k) throws SQLException {return int_.execute(s,k);}
  public boolean execute(String s, int[] k) throws SQLException {return int_.execute(s,k);}
  public boolean execute(String s, String[] k) throws SQLException {return int_.execute(s,k);}
  public void addBatch(String s) throws SQLException {int_.addBatch(s);}
  public void clearBatch() throws SQLException {int_.clearBatch();}
  public int[] executeBatch() throws SQLException {return int_.executeBatch();}
  public void close() throws SQLException {int_.close();}
  public boolean isClosed() throws SQLException {return int_.isClosed();}
  public ResultSet getResultSet() throws SQLException {return int_.getResultSet();}
  public int getUpdateCount() throws SQLException {return int_.getUpdateCount();}
  public boolean getMoreResults() throws SQLException {return int_.getMoreResults();}
  public boolean getMoreResults(int c) throws SQLException {return int_.getMoreResults(c);}
  public ResultSet getGeneratedKeys() throws SQLException {return int_.getGeneratedKeys();}
  public Connection getConnection() throws SQLException {return int_.getConnection();}
  public int getMaxRows() throws SQLException {return int_.getMaxRows();}
  public void setMaxRows(int n) throws SQLException {int_.setMaxRows(n);}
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
  public <T> T unwrap(Class<T> c) {return c.cast(this);}
  public boolean isWrapperFor(Class<?> c) {return c.isInstance(this);}
}
