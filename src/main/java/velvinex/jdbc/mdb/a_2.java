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

/** A connection to one .mdb file; statements load the tables they use into the catalog byte_. */
public class a_2 implements Connection {
  public MDBDriver c;
  public Catalog byte_=new Catalog();
  /** long_: the property nonTransactSubMode (refuses UPDATE); void_ is !long_. */
  public boolean void_, long_;
  private final ChangeLog changes=new ChangeLog();
  private final MDBStore store;
  private final String url;
  private boolean readOnly, autoCommit=true, closed;

  a_2(MDBDriver driver, String path, Properties info) throws SQLException {
    c=driver;
    url=MDBDriver.URL+path;
    long_=info!=null && Boolean.parseBoolean(info.getProperty("nonTransactSubMode"));
    void_=!long_;
    try {store=new MDBStore(this,new File(path));} catch (Exception e) {throw c.a("Can't open "+path+": "+e);}
  }

  public boolean for_() {return void_;}
  public boolean if__2() {return !long_;}
  public ChangeLog a() {return changes;}
  public MDBStore do__2() {return store;}

  /** Loads each named table that the catalog lacks from the file; names the file lacks are left. */
  public void a(Set names) throws SQLException {
    for (Object n:names)
      if (byte_.getTable((String)n)==null) try {
        SQLTable t=store.b((String)n);
        if (t!=null) byte_.addTable((String)n,t);
      } catch (Exception e) {throw c.a("Can't load table "+n+": "+e);}
  }

  /** The table's name in the file; name itself when the file lacks it. */
  public String if_(String name) throws SQLException {
    try {return store.n(name);} catch (Exception e) {throw c.a(e.toString());}
  }

  public void commit() throws SQLException {store.c(true);}
  public void rollback() throws SQLException {store.c(false);}
  public void setAutoCommit(boolean on) throws SQLException {if (on && !autoCommit) commit(); autoCommit=on;}
  public boolean getAutoCommit() {return autoCommit;}
  public void setReadOnly(boolean on) {readOnly=on;}
  public boolean isReadOnly() {return readOnly;}
  public boolean isClosed() {return closed;}
  public boolean isValid(int t) {return !closed;}

  public void close() throws SQLException {
    if (!closed) try {closed=true; store.close();} catch (Exception e) {throw c.a(e.toString());}
  }

  /** Answers getDriverName, getURL, getConnection and supportsTransactions; false, 0 or null to the rest. */
  public DatabaseMetaData getMetaData() {
    return (DatabaseMetaData)Proxy.newProxyInstance(getClass().getClassLoader(),new Class[]{DatabaseMetaData.class},(p,m,a)->switch (m.getName()) {
      case "getDriverName" -> c.getDriverName();
      case "getURL" -> url;
      case "getConnection" -> this;
      case "supportsTransactions" -> true;
      default -> m.getReturnType()==boolean.class?false:m.getReturnType().isPrimitive()?0:null;
    });
  }

  public Statement createStatement() {return new c(this);}
  public Statement createStatement(int t, int c) {return createStatement();}
  public Statement createStatement(int t, int c, int h) {return createStatement();}
  public PreparedStatement prepareStatement(String s) throws SQLException {return new d(new c(this),s,null);}
  public PreparedStatement prepareStatement(String s, int k) throws SQLException {return prepareStatement(s);}
  public PreparedStatement prepareStatement(String s, int[] k) throws SQLException {return prepareStatement(s);}
  public PreparedStatement prepareStatement(String s, String[] k) throws SQLException {return prepareStatement(s);}
  public PreparedStatement prepareStatement(String s, int t, int c) throws SQLException {return prepareStatement(s);}
  public PreparedStatement prepareStatement(String s, int t, int c, int h) throws SQLException {return prepareStatement(s);}
  public CallableStatement prepareCall(String s) throws SQLException {throw u();}
  public CallableStatement prepareCall(String s, int t, int c) throws SQLException {throw u();}
  public CallableStatement prepareCall(String s, int t, int c, int h) throws SQLException {throw u();}
  public Savepoint setSavepoint() throws SQLException {throw u();}
  public Savepoint setSavepoint(String n) throws SQLException {throw u();}
  public void rollback(Savepoint s) throws SQLException {throw u();}
  public void releaseSavepoint(Savepoint s) throws SQLException {throw u();}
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
  public void abort(Executor e) throws SQLException {close();}
  public void setNetworkTimeout(Executor e, int ms) {}
  public int getNetworkTimeout() {return 0;}
  public <T> T unwrap(Class<T> t) {return t.cast(this);}
  public boolean isWrapperFor(Class<?> t) {return t.isInstance(this);}

  private SQLException u() {return c.a("Not supported");}
}
