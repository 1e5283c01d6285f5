/*
 * Registers itself with DriverManager when the class loads and claims only URLs with its prefix.
 * connect cuts the prefix off and opens an MDBConnection on the remaining path. Connections and
 * statements also use it to build SQLExceptions tagged with its name and to log.
 */
package velvinex.jdbc.mdb;

import java.sql.*;
import java.util.Properties;
import java.util.logging.Logger;

/** The driver of URLs jdbc:velvinex:mdb:&lt;path of the .mdb file&gt;. */
public class MDBDriver implements Driver {
  /**
   * The rest of the URL after this prefix is the file path.
   */
  static final String URL="jdbc:velvinex:mdb:";

  static {
    // A registration failure surfaces as ExceptionInInitializerError, so the class fails to load.
    try {DriverManager.registerDriver(new MDBDriver());} catch (SQLException e) {throw new ExceptionInInitializerError(e);}
  }

  public String getDriverName() {return "Velvinex MDB JDBC driver";}

  /** An SQLException whose message names the driver. */
  public SQLException error(String message) {return new SQLException("["+getDriverName()+"] "+message);}

  public void log(String message) {DriverManager.println(message);}

  public Connection connect(String url, Properties info) throws SQLException {
    // A foreign URL gives null so DriverManager tries other drivers;
    // "jdbc:velvinex:mdb:data/x.mdb" opens path "data/x.mdb".
    return acceptsURL(url)?new MDBConnection(this,url.substring(URL.length()),info):null;
  }

  public boolean acceptsURL(String url) {return url!=null && url.startsWith(URL);}
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {return new DriverPropertyInfo[0];}
  public int getMajorVersion() {return 1;}
  public int getMinorVersion() {return 0;}
  public boolean jdbcCompliant() {return false;}
  public Logger getParentLogger() throws SQLFeatureNotSupportedException {throw new SQLFeatureNotSupportedException();}
}
