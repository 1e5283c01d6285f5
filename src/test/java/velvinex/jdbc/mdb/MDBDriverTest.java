/*
 * Runs the JDBC driver end to end against a small Access file that Jackcess builds fresh before
 * each test, covering queries, updates, transactions, batches and the driver's refusals. Each test
 * works through the connection and statement opened in setUp. Writes are checked by reopening the
 * file with Jackcess in file(), so a change counts only once it is in the file. rows() flattens a
 * result set into one string so whole results compare in a single assertion. tearDown closes the
 * connection after each test.
 */
package velvinex.jdbc.mdb;

import static com.healthmarketscience.jackcess.DataType.*;
import static com.healthmarketscience.jackcess.DatabaseBuilder.newColumn;
import static org.junit.Assert.*;

import com.healthmarketscience.jackcess.*;
import com.syroZo.SQLTable;
import java.io.File;
import java.sql.*;
import java.sql.BatchUpdateException;
import java.time.LocalDateTime;
import java.util.Properties;
import java.util.concurrent.Callable;
import org.junit.*;
import org.junit.rules.TemporaryFolder;

public class MDBDriverTest {
  @Rule public TemporaryFolder tmp=new TemporaryFolder();
  /**
   * The file setUp rebuilds for each test; file() reopens it directly, apart from the driver's
   * connection.
   */
  File f;
  Connection con;
  Statement st;

  @Before public void setUp() throws Exception {
    f=new File(tmp.getRoot(),"t.mdb");
    // The V2000 file is created and closed by the try block before the driver connects to it.
    try (Database db=DatabaseBuilder.create(Database.FileFormat.V2000,f)) {
      // Id is an autonumber primary key, so the 0 passed for it in each addRow is replaced, and
      // Ann, Bob and Cid get ids 1, 2 and 3, the ids the file checks expect.
      Table e=new TableBuilder("Emp").addColumn(newColumn("Id",LONG).setAutoNumber(true)).addColumn(newColumn("Name",TEXT))
        .addColumn(newColumn("Dept",INT)).addColumn(newColumn("Pay",DOUBLE)).addColumn(newColumn("Boss",BOOLEAN))
        .addColumn(newColumn("Hired",SHORT_DATE_TIME)).setPrimaryKey("Id").toTable(db);
      e.addRow(0,"Ann",1,3000.0,true,LocalDateTime.of(2020,1,2,0,0));
      e.addRow(0,"Bob",2,2000.0,false,null);
      e.addRow(0,"Cid",1,2500.0,false,null);
      // Dept ids 1 and 2 match the Dept values given to Emp rows, so the join in
      // queriesAnExistingFile pairs every employee with a title.
      Table d=new TableBuilder("Dept").addColumn(newColumn("Id",LONG)).addColumn(newColumn("Title",TEXT)).toTable(db);
      d.addRow(1,"Sales");
      d.addRow(2,"Tech");
    }
    con=DriverManager.getConnection("jdbc:velvinex:mdb:"+f);
    st=con.createStatement();
  }

  @After public void tearDown() throws Exception {con.close();}

  /**
   * Reads the result set to its end, so a second call on the same set returns only rows not yet
   * read. It puts a comma between columns and a semicolon after each row. SQL NULL arrives as a
   * null String, which StringBuilder appends as "null". For example, two rows of two columns give
   * "a,b;c,d;".
   */
  static String rows(ResultSet rs) throws SQLException {
    StringBuilder b=new StringBuilder();
    int n=rs.getMetaData().getColumnCount();
    while (rs.next()) for (int i=1;i<=n;i++) b.append(rs.getString(i)).append(i<n?",":";");
    return b.toString();
  }

  /**
   * Binds values[i] to parameter i+1 with setObject and leaves type conversion to the driver; the
   * caller executes the statement.
   */
  PreparedStatement prep(String sql, Object... values) throws SQLException {
    PreparedStatement ps=con.prepareStatement(sql);
    for (int i=0;i<values.length;i++) ps.setObject(i+1,values[i]);
    return ps;
  }

  /**
   * Lists the chosen columns of each row in stored order, a space after each value and a semicolon
   * after each row. It returns null when the table is absent, which is how DROP TABLE is checked.
   * With no columns it yields one semicolon per row.
   */
  String file(String table, String... cols) throws Exception {
    StringBuilder b=new StringBuilder();
    try (Database db=DatabaseBuilder.open(f)) {
      if (db.getTable(table)==null) return null;
      for (Row r:db.getTable(table)) {
        for (String c:cols) b.append(r.get(c)).append(' ');
        b.append(';');
      }
    }
    return b.toString();
  }

  /**
   * Passes only if the call throws an Exception whose message contains the text. The
   * AssertionError from fail() is an Error, not an Exception, so it escapes the catch and fails
   * the test.
   */
  static void refused(String message, Callable<?> call) {
    try {
      call.call();
      fail();
    } catch (Exception e) {
      assertTrue(e.getMessage(),e.getMessage().contains(message));
    }
  }

  @Test public void queriesAnExistingFile() throws Exception {
    PreparedStatement ps=con.prepareStatement("SELECT name, pay, boss, hired FROM emp WHERE pay > ? ORDER BY pay DESC");
    ps.setDouble(1,2100);
    ResultSet rs=ps.executeQuery();
    assertTrue(rs.next());
    // The query wrote name but the label is read as NAME; the driver reports column names in upper
    // case, as the SQLTable test also expects.
    assertEquals("Ann",rs.getString("NAME"));
    assertEquals(3000,rs.getDouble(2),0);
    // The BOOLEAN column reads as int 1 for true; false shows as 0 in the next row.
    assertEquals(1,rs.getInt(3));
    assertEquals(Timestamp.valueOf("2020-01-02 00:00:00"),rs.getTimestamp(4));
    // rows() continues after Ann with Cid at 2500, the only other pay above 2100. Cid's empty hire
    // date prints as null.
    assertEquals("Cid,2500.0,0,null;",rows(rs));
    // Dept 1 holds Ann and Cid, 3000 + 2500 = 5500; dept 2 holds Bob alone.
    assertEquals("1,2,5500.0;2,1,2000.0;",rows(st.executeQuery("SELECT dept, COUNT(*), SUM(pay) FROM emp GROUP BY dept ORDER BY dept")));
    assertEquals("Ann,Sales;Bob,Tech;Cid,Sales;",rows(st.executeQuery("SELECT e.name, d.title FROM emp e INNER JOIN dept d ON e.dept = d.id ORDER BY 1")));
  }

  @Test public void changesReachTheFile() throws Exception {
    st.executeUpdate("CREATE TABLE item (name VARCHAR(20), qty INTEGER)");
    // INSERT ... SELECT copies the two dept 1 rows and returns that count as the update count.
    assertEquals(2,st.executeUpdate("INSERT INTO item SELECT name, dept FROM emp WHERE dept = 1"));
    assertEquals("Ann 1 ;Cid 1 ;",file("ITEM","NAME","QTY"));
    // Id is omitted, so the autonumber gives Dan 4, the next value after 3.
    assertEquals(1,prep("INSERT INTO emp (name, dept, pay) VALUES (?, ?, ?)","Dan",2,1000.0).executeUpdate());
    assertEquals("1 Ann 3000.0 ;2 Bob 2000.0 ;3 Cid 2500.0 ;4 Dan 1000.0 ;",file("Emp","Id","Name","Pay"));
    // pay + 100 applies to dept 1 only: Ann goes from 3000 to 3100 and Cid from 2500 to 2600.
    assertEquals(2,prep("UPDATE emp SET pay = pay + ? WHERE dept = ?",100,1).executeUpdate());
    assertEquals("1 Ann 3100.0 ;2 Bob 2000.0 ;3 Cid 2600.0 ;4 Dan 1000.0 ;",file("Emp","Id","Name","Pay"));
    assertEquals(1,prep("DELETE FROM emp WHERE name = ?","Bob").executeUpdate());
    assertEquals("1 Ann ;3 Cid ;4 Dan ;",file("Emp","Id","Name"));
    st.executeUpdate("DROP TABLE item");
    assertNull(file("ITEM"));
    assertEquals("3;",rows(st.executeQuery("SELECT COUNT(*) FROM emp")));
    con.setReadOnly(true);
    // In read-only mode, DROP TABLE ... FROM CACHE returns 0, and the Emp table is still in the
    // file afterwards.
    assertEquals(0,st.executeUpdate("DROP TABLE emp FROM CACHE"));
    assertNotNull(file("Emp"));
  }

  @Test public void commitsAndRollsBack() throws Exception {
    con.setAutoCommit(false);
    // With auto-commit off, the file check below still shows the original three rows, while a
    // query on the same connection already sees Ann at 1.0 and Eve at 7.0.
    prep("INSERT INTO emp (name, pay) VALUES (?, ?)","Eve",5.0).executeUpdate();
    PreparedStatement ps=prep("UPDATE emp SET pay = ? WHERE name = ?",1.0,"Ann");
    ps.executeUpdate();
    // The same prepared statement is rebound and run again, this time setting Eve's pay to 7.
    ps.setDouble(1,7);
    ps.setString(2,"Eve");
    ps.executeUpdate();
    assertEquals("1 3000.0 ;2 2000.0 ;3 2500.0 ;",file("Emp","Id","Pay"));
    assertEquals("Ann,1.0;Eve,7.0;",rows(prep("SELECT name, pay FROM emp WHERE pay < ? ORDER BY name",10).executeQuery()));
    con.commit();
    String after=file("Emp","Id","Pay");
    // Commit writes both changes to the file, and Eve received autonumber 4.
    assertEquals("1 1.0 ;2 2000.0 ;3 2500.0 ;4 7.0 ;",after);
    st.executeUpdate("DELETE FROM emp");
    // Rollback discards the uncommitted DELETE, so the driver's count and the file both match the
    // committed state.
    con.rollback();
    assertEquals("4;",rows(st.executeQuery("SELECT COUNT(*) FROM emp")));
    assertEquals(after,file("Emp","Id","Pay"));
  }

  @Test public void executesAndBatches() throws Exception {
    assertTrue(st.execute("SELECT name FROM emp WHERE dept = 2"));
    assertEquals("Bob;",rows(st.getResultSet()));
    // After a query's result set, getMoreResults gives false and getUpdateCount gives -1, which in
    // JDBC means no results remain.
    assertFalse(st.getMoreResults());
    assertEquals(-1,st.getUpdateCount());
    // For DML, execute returns false and holds the count (1, for Bob) until getMoreResults clears
    // it.
    assertFalse(st.execute("DELETE FROM emp WHERE dept = 2"));
    assertEquals(1,st.getUpdateCount());
    assertFalse(st.getMoreResults());
    assertEquals(-1,st.getUpdateCount());
    st.addBatch("UPDATE emp SET dept = 3 WHERE dept = 1");
    st.addBatch("DELETE FROM dept");
    // Each entry touches two rows: Ann and Cid move to dept 3, and both Dept rows are deleted.
    assertArrayEquals(new int[]{2,2},st.executeBatch());
    PreparedStatement ps=prep("INSERT INTO dept (id, title) VALUES (?, ?)",5,"Ops");
    ps.addBatch();
    // Only the id is rebound, so the second batch entry keeps the title Ops, and the batch adds
    // ids 5 and 6.
    ps.setInt(1,6);
    ps.addBatch();
    assertArrayEquals(new int[]{1,1},ps.executeBatch());
    assertFalse(ps.getMoreResults());
    assertEquals(-1,ps.getUpdateCount());
    st.addBatch("DELETE FROM dept WHERE id = 5");
    // This entry is malformed. The batch still runs the entries around it, reports -3
    // (Statement.EXECUTE_FAILED) in its place, and then throws BatchUpdateException.
    st.addBatch("DELETE FROM");
    st.addBatch("INSERT INTO dept (id) VALUES (7)");
    try {
      st.executeBatch();
      fail();
    } catch (BatchUpdateException e) {
      assertArrayEquals(new int[]{1,-3,1},e.getUpdateCounts());
      assertTrue(e.getMessage().contains("query(ies) 2 is failed"));
    }
    // Id 5 was deleted and id 7 inserted despite the failed entry, so the successful entries of a
    // failing batch remain in the file.
    assertEquals("6 ;7 ;",file("Dept","Id"));
    assertEquals("1 3 ;3 3 ;",file("Emp","Id","Dept"));
  }

  @Test public void capsAndRefuses() throws Exception {
    // Emp has three rows, and the cap of two leaves two semicolon-ended pieces after the split.
    st.setMaxRows(2);
    assertEquals(2,rows(st.executeQuery("SELECT * FROM emp")).split(";").length);
    // After a plain query, getGeneratedKeys returns an empty set with a single column named
    // GENERATED_KEY.
    ResultSet keys=st.getGeneratedKeys();
    assertEquals("GENERATED_KEY",keys.getMetaData().getColumnName(1));
    assertFalse(keys.next());
    refused("Error executing sql",()->st.executeQuery("SELECT * FROM nosuch"));
    // The cast requires the driver's MDBStatement; calling handleUnknownDml directly, even with
    // null, throws this message.
    refused("Unknown DML command!",()->{((MDBStatement)st).handleUnknownDml(null); return null;});
    Properties p=new Properties();
    // The nonTransactSubMode property opens a second connection to the same file, and its
    // statements reject UPDATE.
    p.setProperty("nonTransactSubMode","true");
    Statement sub=DriverManager.getConnection("jdbc:velvinex:mdb:"+f,p).createStatement();
    refused("This submode of the driver doesn't support UPDATE operations",()->sub.executeUpdate("UPDATE emp SET pay = 1"));
    sub.getConnection().close();
    con.setReadOnly(true);
    refused("The driver is read-only!",()->st.executeUpdate("DELETE FROM emp"));
    // Closing the statement, and then the connection, makes later queries fail, each with its own
    // message.
    st.close();
    refused("The statement is already closed",()->st.executeQuery("SELECT * FROM emp"));
    Statement open=con.createStatement();
    con.close();
    refused("The connection is already closed",()->open.executeQuery("SELECT * FROM emp"));
  }

  @Test public void sqlTableCopiesAQuery() throws Exception {
    // SQLTable runs the query on the connection; its toString lists the header, then each row,
    // with a tab after each value and a newline after each row.
    SQLTable t=new SQLTable(con,"SELECT name, dept FROM emp WHERE dept = 1");
    assertEquals(2,t.getRowCount());
    assertTrue(t.toString().contains("NAME\tDEPT\t\nAnn\t1\t\nCid\t1\t"));
  }
}
