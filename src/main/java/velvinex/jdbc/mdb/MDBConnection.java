/*
 * Opens one file through an MDBStore and holds the state its statements share: the catalog of
 * loaded tables, the uncommitted change log, and the sub-mode, read-only and auto-commit flags.
 * Each statement from createStatement or prepareStatement gets this connection and loads the
 * tables a query names through loadTables before running it. commit and rollback both hand the
 * transaction's end to the store, differing only in the flag they pass. Features the file store
 * lacks either throw an SQLException or return a fixed value.
 */
package velvinex.jdbc.mdb;

import com.syroZo.Catalog;
import com.syroZo.SQLTable;
import java.io.File;
import java.lang.reflect.Proxy;
import java.sql.*;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Executor;
import velvinex.jdbc.a.ChangeLog;

/** A connection to one .mdb file; statements load the tables they use into the catalog. */
public class MDBConnection implements Connection {
  /**
   * Statements read this field directly to build their errors and to log.
   */
  public MDBDriver driver;
  /**
   * Shared by every statement of this connection; MDBStatement synchronizes on this object around
   * loading and executing.
   */
  public Catalog catalog=new Catalog();
  /** nonTransactSubMode: the property of that name (refuses UPDATE); transactSubMode is its negation. */
  public boolean transactSubMode, nonTransactSubMode;
  /**
   * MDBStatement adds a recorder's events here after each insert, update or delete that processed
   * at least one row.
   */
  private final ChangeLog changes=new ChangeLog();
  private final MDBStore store;
  private final String url;
  private boolean readOnly, autoCommit=true, closed;

  MDBConnection(MDBDriver driver, String path, Properties info) throws SQLException {
    this.driver=driver;
    // Keeps the full URL, prefix included, for the metadata's getURL.
    url=MDBDriver.URL+path;
    // Boolean.parseBoolean is true only for "true" in any case, so a missing property or null info
    // leaves transactSubMode on.
    nonTransactSubMode=info!=null && Boolean.parseBoolean(info.getProperty("nonTransactSubMode"));
    transactSubMode=!nonTransactSubMode;
    // Any failure to open the file is wrapped into the driver's SQLException, so a bad path fails
    // here rather than at the first query.
    try {store=new MDBStore(this,new File(path));} catch (Exception e) {throw driver.error("Can't open "+path+": "+e);}
  }

  public boolean isTransactSubMode() {return transactSubMode;}
  public boolean allowsUpdate() {return !nonTransactSubMode;}
  public ChangeLog getChangeLog() {return changes;}
  public MDBStore getStore() {return store;}

  /** Loads each named table that the catalog lacks from the file; names the file lacks are left. */
  public void loadTables(Set names) throws SQLException {
    for (Object n:names)
      if (catalog.getTable((String)n)==null) try {
        SQLTable t=store.loadTable((String)n);
        // A null from the store leaves the name unregistered, and a later call tries to load it
        // again.
        if (t!=null) catalog.addTable((String)n,t);
      } catch (Exception e) {throw driver.error("Can't load table "+n+": "+e);}
  }

  /** The table's name in the file; name itself when the file lacks it. */
  public String getFileTableName(String name) throws SQLException {
    try {return store.fileTableName(name);} catch (Exception e) {throw driver.error(e.toString());}
  }

  public void commit() throws SQLException {store.endTransaction(true);}
  public void rollback() throws SQLException {store.endTransaction(false);}
  /**
   * Switching auto-commit back on commits the pending work first; executeBatch relies on this when
   * it restores auto-commit.
   */
  public void setAutoCommit(boolean on) throws SQLException {if (on && !autoCommit) commit(); autoCommit=on;}
  public boolean getAutoCommit() {return autoCommit;}
  public void setReadOnly(boolean on) {readOnly=on;}
  public boolean isReadOnly() {return readOnly;}
  public boolean isClosed() {return closed;}
  /**
   * The timeout is ignored; only the closed flag decides.
   */
  public boolean isValid(int t) {return !closed;}

  public void close() throws SQLException {
    // closed is set before the store closes, so a failing close still marks the connection closed
    // and a second call does nothing.
    if (!closed) try {closed=true; store.close();} catch (Exception e) {throw driver.error(e.toString());}
  }

  /** Answers getDriverName, getURL, getConnection and supportsTransactions; false, 0 or null to the rest. */
  public DatabaseMetaData getMetaData() {
    // executeBatch reads supportsTransactions from this proxy to decide whether to batch under one
    // commit.
    return (DatabaseMetaData)Proxy.newProxyInstance(getClass().getClassLoader(),new Class[]{DatabaseMetaData.class},(p,m,a)->switch (m.getName()) {
      case "getDriverName" -> driver.getDriverName();
      case "getURL" -> url;
      case "getConnection" -> this;
      case "supportsTransactions" -> true;
      // Any other method gets false for a boolean return, 0 for other primitives and null for
      // objects.
      default -> m.getReturnType()==boolean.class?false:m.getReturnType().isPrimitive()?0:null;
    });
  }

  public Statement createStatement() {return new MDBStatement(this);}
  /**
   * Result-set type, concurrency and holdability arguments are ignored.
   */
  public Statement createStatement(int t, int c) {return createStatement();}
  public Statement createStatement(int t, int c, int h) {return createStatement();}
  /**
   * Every prepared statement gets its own MDBStatement and a null path.
   */
  public PreparedStatement prepareStatement(String s) throws SQLException {return new MDBPreparedStatement(new MDBStatement(this),s,null);}
  public PreparedStatement prepareStatement(String s, int k) throws SQLException {return prepareStatement(s);}
  public PreparedStatement prepareStatement(String s, int[] k) throws SQLException {return prepareStatement(s);}
  public PreparedStatement prepareStatement(String s, String[] k) throws SQLException {return prepareStatement(s);}
  public PreparedStatement prepareStatement(String s, int t, int c) throws SQLException {return prepareStatement(s);}
  public PreparedStatement prepareStatement(String s, int t, int c, int h) throws SQLException {return prepareStatement(s);}
  /**
   * Calls and savepoints fail with the driver's named error.
   */
  public CallableStatement prepareCall(String s) throws SQLException {throw notSupported();}
  public CallableStatement prepareCall(String s, int t, int c) throws SQLException {throw notSupported();}
  public CallableStatement prepareCall(String s, int t, int c, int h) throws SQLException {throw notSupported();}
  public Savepoint setSavepoint() throws SQLException {throw notSupported();}
  public Savepoint setSavepoint(String n) throws SQLException {throw notSupported();}
  public void rollback(Savepoint s) throws SQLException {throw notSupported();}
  public void releaseSavepoint(Savepoint s) throws SQLException {throw notSupported();}
  public String nativeSQL(String s) {return s;}
  public void setCatalog(String s) {}
  public String getCatalog() {return null;}
  public void setSchema(String s) {}
  public String getSchema() {return null;}
  public void setTransactionIsolation(int l) {}
  public int getTransactionIsolation() {return TRANSACTION_NONE;}
  public SQLWarning getWarnings() {return null;}
  public void clearWarnings() {}
  public Map<String,Class<?>> getTypeMap() {return null;}
  public void setTypeMap(Map<String,Class<?>> m) {}
  public void setHoldability(int h) {}
  public int getHoldability() {return ResultSet.HOLD_CURSORS_OVER_COMMIT;}
  public Clob createClob() {return null;}
  public Blob createBlob() {return null;}
  public NClob createNClob() {return null;}
  public SQLXML createSQLXML() {return null;}
  public Array createArrayOf(String t, Object[] e) {return null;}
  public Struct createStruct(String t, Object[] a) {return null;}
  public void setClientInfo(String n, String v) {}
  public void setClientInfo(Properties p) {}
  public String getClientInfo(String n) {return null;}
  public Properties getClientInfo() {return new Properties();}
  /**
   * Closes at once on the calling thread; the executor is not used.
   */
  public void abort(Executor e) throws SQLException {close();}
  public void setNetworkTimeout(Executor e, int ms) {}
  public int getNetworkTimeout() {return 0;}
  /**
   * Class.cast throws ClassCastException for any type this connection is not.
   */
  public <T> T unwrap(Class<T> t) {return t.cast(this);}
  public boolean isWrapperFor(Class<?> t) {return t.isInstance(this);}

  private SQLException notSupported() {return driver.error("Not supported");}
}
