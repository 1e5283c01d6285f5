/*
 * Runs SQL against a Catalog filled by tables() before each test: emp gets four rows, one with
 * NULL dept and salary, and dept gets two. The helpers bind positional parameters, execute, and
 * turn a result into one string of column names followed by rows, so each case compares a single
 * string. fails expects a query to throw with exactly the given message, and the tests cover
 * queries, changes, statement parsing, errors and NULL logic.
 */
package com.syroZo;

import static org.junit.Assert.*;

import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class CatalogTest {
  /**
   * JUnit makes a new instance for each test method, so each test starts from its own Catalog.
   */
  Catalog catalog=new Catalog();

  int update(String sql, Object... params) throws Exception {
    Hashtable p=new Hashtable();
    // Keys are Integer positions from 1, in the order the ? marks appear in the SQL.
    for (int i=0;i<params.length;i++) p.put(i+1,params[i]);
    catalog.executeUpdate(catalog.prepareUpdate(sql,p));
    // The count is read from the catalog after executing, i.e. the rows that statement touched.
    return catalog.getRowProcessedCount();
  }

  /** The columns' names, then each row, values joined by commas and rows by semicolons. */
  String query(String sql, Object... params) throws Exception {
    Hashtable p=new Hashtable();
    for (int i=0;i<params.length;i++) p.put(i+1,params[i]);
    ResultSet rs=catalog.executeQuery(catalog.prepareQuery(sql,p)).getResultSet();
    StringBuilder text=new StringBuilder();
    // The header has no leading separator; each row starts with ';' and separates values with ',',
    // and a SQL NULL shows as "null" because getString returns null for it, e.g. "NAME;Bob;Dan".
    for (int i=1;i<=rs.getMetaData().getColumnCount();i++) text.append(i>1?",":"").append(rs.getMetaData().getColumnName(i));
    while (rs.next())
      for (int i=1;i<=rs.getMetaData().getColumnCount();i++) text.append(i>1?",":";").append(rs.getString(i));
    return text.toString();
  }

  void fails(String sql, String message) {
    try {
      query(sql);
      // fail throws an AssertionError, which is not an Exception, so it escapes the catch below
      // and the test fails.
      fail(sql);
    }
    catch (Exception ex) {
      assertEquals(message,ex.getMessage());
    }
  }

  @Before
  public void tables() throws Exception {
    update("CREATE TABLE emp (id INTEGER, name VARCHAR(20), dept INT, salary DOUBLE)");
    update("CREATE TABLE dept (id INTEGER, title TEXT)");
    String[] rows={"1,'Ann',10,100.5","2,'Bob',10,200","3,'Cid',20,300","4,'Dan',NULL,NULL"};
    for (String row : rows) update("INSERT INTO emp VALUES ("+row+")");
    update("INSERT INTO dept VALUES (10,'Sales')");
    // Values map to the named columns, so this row is (30, 'Ops').
    update("INSERT INTO dept (title, id) VALUES ('Ops',30)");
  }

  @Test
  public void whereFiltersWithParameters() throws Exception {
    // AND binds tighter than OR: Bob passes the AND (200 > 150, not 'C%'), Dan passes through dept
    // IS NULL, Cid is stopped by the LIKE and Ann by her salary.
    assertEquals("NAME;Bob;Dan",query("SELECT name FROM emp WHERE salary > ? AND NOT name LIKE 'C%' OR dept IS NULL",150));
    // '_i_' matches three characters with i in the middle, so only Cid.
    assertEquals("NAME;Cid",query("SELECT name FROM emp WHERE name LIKE '_i_' AND dept IS NOT NULL AND (id = 3 OR id <> 3)"));
  }

  @Test
  public void projectsExpressionsAndWildcards() throws Exception {
    // An unaliased expression keeps its text as its column name; 100.5 * 2 prints as 201.0.
    assertEquals("SHOUT,SALARY * 2;Ann!,201.0",query("SELECT name + '!' AS shout, salary * 2 FROM emp WHERE id = 1"));
    // With one emp row the cross join gives one row per dept, and d.* expands to dept's columns.
    assertEquals("ID,TITLE,NAME;10,Sales,Ann;30,Ops,Ann",query("SELECT d.*, e.name FROM emp e, dept d WHERE e.id = 1"));
    assertEquals("ID,NAME,DEPT,SALARY;4,Dan,null,null",query("SELECT * FROM emp WHERE id = 2 * 2"));
  }

  @Test
  public void distinctTopAndOrder() throws Exception {
    // NULL sorts as the lowest value: last when descending, first in the ascending order below.
    assertEquals("DEPT;20;10;null",query("SELECT DISTINCT dept FROM emp ORDER BY dept DESC"));
    // ORDER BY 1 means the first selected column, so names descending give Dan, then Cid.
    assertEquals("NAME;Dan;Cid",query("SELECT TOP 2 name FROM emp ORDER BY 1 DESC"));
    // 50 PERCENT of the 4 rows keeps 2.
    assertEquals("NAME,DEPT;Dan,null;Ann,10",query("SELECT TOP 50 PERCENT name, dept FROM emp ORDER BY dept, name ASC"));
    // Half of emp's 4 rows go into dept, names landing in title, so dept ends with 4 rows.
    assertEquals(2,update("INSERT INTO dept SELECT TOP 50 PERCENT id, name FROM emp"));
    assertEquals("COUNT(*);4",query("SELECT COUNT(*) FROM dept"));
  }

  @Test
  public void groupsAndAggregates() throws Exception {
    // Only dept 10 has more than one row: sum 100.5 + 200 = 300.5 and average 150.25.
    assertEquals("DEPT,N,SUM(SALARY),AVG(SALARY),MIN(NAME),MAX(SALARY);10,2,300.5,150.25,Ann,200.0",
      query("SELECT dept, COUNT(*) AS n, SUM(salary), AVG(salary), MIN(name), MAX(salary) FROM emp GROUP BY dept HAVING COUNT(*) > 1"));
    // COUNT(dept) skips Dan's NULL dept, giving 3, and MIN skips his NULL salary.
    assertEquals("COUNT(*),COUNT(DEPT),MIN(SALARY);4,3,100.5",query("SELECT COUNT(*), COUNT(dept), MIN(salary) FROM emp"));
    // Over no rows COUNT gives 0 and MAX gives NULL.
    assertEquals("COUNT(*),MAX(SALARY);0,null",query("SELECT COUNT(*), MAX(salary) FROM emp WHERE id > 9"));
  }

  @Test
  public void joinsPadUnmatchedRows() throws Exception {
    String sql=" JOIN dept d ON e.dept = d.id ORDER BY 1";
    assertEquals("NAME,TITLE;Ann,Sales;Bob,Sales",query("SELECT e.name, d.title FROM emp e INNER"+sql));
    // Dan's NULL dept matches no dept row, so outer joins pad his TITLE with NULL.
    assertEquals("NAME,TITLE;Ann,Sales;Bob,Sales;Cid,null;Dan,null",query("SELECT e.name, d.title FROM emp e LEFT OUTER"+sql));
    // The unmatched Ops row has a NULL name and so sorts first by column 1.
    assertEquals("NAME,TITLE;null,Ops;Ann,Sales;Bob,Sales",query("SELECT e.name, d.title FROM emp e RIGHT"+sql));
    assertEquals("NAME,TITLE;null,Ops;Ann,Sales;Bob,Sales;Cid,null;Dan,null",query("SELECT e.name, d.title FROM emp AS e FULL"+sql));
  }

  @Test
  public void unionRemovesDuplicatesUnlessAll() throws Exception {
    // UNION keeps one copy of each value: 10, 20 and NULL from emp, then 30, since dept's 10 is
    // already present.
    assertEquals("DEPT;10;20;null;30",query("SELECT dept FROM emp UNION SELECT id FROM dept"));
    // UNION ALL keeps all 4 emp values and both dept ids.
    assertEquals("DEPT;10;10;20;null;10;30",query("SELECT dept FROM emp UNION ALL SELECT id FROM dept"));
  }

  @Test
  public void changesRowsAndTellsListeners() throws Exception {
    List events=new ArrayList();
    // Each event is logged as type:name, with >newname when there is a new record; the expected
    // list below shows 0 for insert, 1 for update and 2 for delete.
    catalog.getTable("emp").addSQLTableListener(e -> events.add(e.getType()+":"+e.getRecord().getRecordObjects()[1]+(e.getNewRecord()==null?"":">"+e.getNewRecord().getRecordObjects()[1])));
    assertEquals(1,update("INSERT INTO emp (id, name) VALUES (5, ?)","Eve"));
    // Both dept rows are inserted with id + 10 and their title as name.
    assertEquals(2,update("INSERT INTO emp SELECT id + 10, title, NULL, NULL FROM dept"));
    // Only Ann and Bob have dept 10; their salaries become 101.5 and 201.0.
    assertEquals(2,update("UPDATE emp SET name = name + '2', salary = salary + 1 WHERE dept = 10"));
    assertEquals(1,update("DELETE FROM emp WHERE name = 'Cid'"));
    assertEquals("[0:Eve, 0:Sales, 0:Ops, 1:Ann>Ann2, 1:Bob>Bob2, 2:Cid]",events.toString());
    // The rows come back in insertion order, with Cid gone.
    assertEquals("NAME,SALARY;Ann2,101.5;Bob2,201.0;Dan,null;Eve,null;Sales,null;Ops,null",query("SELECT name, salary FROM emp"));
  }

  @Test
  public void parsesTableStatements() throws Exception {
    // The six declared types give kinds 0 to 5 in order; the bracketed name keeps its space and
    // comes back upper-cased.
    DML create=catalog.prepareUpdate("CREATE TABLE t ([first col] VARCHAR(10), d REAL, b INT, f DATETIME, c BIGINT, e DECIMAL(10, 2))",null);
    Columns cols=((CreateTableDML)create).getCols();
    for (int k=0;k<6;k++) assertEquals(k,cols.get(k).getKind());
    assertEquals("FIRST COL",cols.get(0).getName());
    assertEquals("T",create.getPrimaryTableName());
    assertEquals(DropTableDML.class,catalog.prepareUpdate("DROP TABLE t",null).getClass());
    // Keywords match in any case, and FROM CACHE selects a different DML class.
    assertEquals(DropTableDMLFromCache.class,catalog.prepareUpdate("drop table t from cache",null).getClass());
    // The used tables include both the target and the source, upper-cased.
    assertEquals(new java.util.HashSet(List.of("EMP","DEPT")),catalog.prepareUpdate("INSERT INTO emp SELECT * FROM dept",null).getUsedTableNames());
    update("DROP TABLE dept");
    assertNull(catalog.getTable("dept"));
  }

  @Test
  public void mistakesSayWhatIsWrong() throws Exception {
    fails("SELECT name FROM emp WHERE","Syntax error near the end of the statement");
    fails("SELECT name FROM emp WHERE id = = 1","Syntax error near '='");
    fails("SELECT * FROM nothing","Table NOTHING doesn't exist");
    fails("SELECT e.nothing FROM emp e","Column E.NOTHING is invalid");
    fails("SELECT name, COUNT(*) FROM emp","Not correctly to use both aggregate functions and columns without using the GROUP BY expression");
    // fails passes no parameters, so ? 1 has no value.
    fails("SELECT name FROM emp WHERE id = ?","No value given for parameter 1");
    try {
      // update is called directly because fails only runs queries; three values for dept's two
      // columns are rejected with a SQLEngineException.
      update("INSERT INTO dept VALUES (1, 'a', 2)");
      fail();
    }
    catch (SQLEngineException ex) {
      assertEquals("The number of values must match the number of INSERT columns",ex.getMessage());
    }
  }

  @Test
  public void nullsAreUnknownAndTextConverts() throws Exception {
    // Dan's NULL salary makes the NOT unknown as well, so he is excluded along with Bob and Cid.
    assertEquals("NAME;Ann",query("SELECT name FROM emp WHERE NOT (salary > 150)"));
    // = NULL is never true, so only the id = 1 row matches.
    assertEquals("NAME;Ann",query("SELECT name FROM emp WHERE dept = NULL OR id = 1"));
    // For Dan, name = 'Ann' is false, which makes the AND false despite his NULL dept, so the NOT
    // is true.
    assertEquals("NAME;Bob;Cid;Dan",query("SELECT name FROM emp WHERE NOT (name = 'Ann' AND dept = 10)"));
    // The text '4' is converted for the comparison with the integer id.
    assertEquals("NAME;Dan",query("SELECT name FROM emp WHERE id >= '4'"));
    // Arithmetic on NULL yields NULL.
    assertEquals("S;null",query("SELECT salary + 1 AS s FROM emp WHERE id = 4"));
  }
}
