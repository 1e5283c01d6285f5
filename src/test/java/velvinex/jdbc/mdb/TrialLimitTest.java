/*
 * Opens the driver on a file that does not exist yet, creates a table, runs 49 queries on one
 * statement and expects the next query to fail with the trial-version message.
 */
package velvinex.jdbc.mdb;

import static org.junit.Assert.*;

import java.io.File;
import java.sql.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class TrialLimitTest {
  @Rule public TemporaryFolder tmp=new TemporaryFolder();

  @Test public void fiftiethStatementFails() throws Exception {
    Statement st=DriverManager.getConnection("jdbc:velvinex:mdb:"+new File(tmp.getRoot(),"new.mdb")).createStatement();
    st.executeUpdate("CREATE TABLE t (a INTEGER)");
    for (int i=0;i<49;i++) st.executeQuery("SELECT * FROM t");
    try {
      st.executeQuery("SELECT * FROM t");
      fail();
    } catch (SQLException e) {
      assertTrue(e.getMessage().startsWith("The trial version of the driver allows"));
    }
  }
}
