/*
 * Exercises SQLTable directly through table(), which builds six columns whose kinds 0 to 5 read
 * back as VARCHAR, FLOAT, INTEGER, TIMESTAMP, BIGINT and DOUBLE. It holds one typed row, one
 * all-NULL row, and one row whose values need conversion. memoryMode runs after each test and
 * resets the static swap settings, so a test that spills to disk doesn't change the others.
 */
package com.syroZo;

import static org.junit.Assert.*;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Types;

import org.junit.After;
import org.junit.Test;

import velvinex.utils.swap.SwapManager;

public class SQLTableTest {
  static SQLTable table() throws Exception {
    Columns cols=new Columns();
    String[] names={"S","F","I","D","L","X"};
    for (int k=0;k<6;k++) cols.add(new Column(names[k],k));
    SQLTable t=new SQLTable(cols);
    t.insert(new Object[]{"a",1.5f,7,new java.util.Date(0),8L,2.25});
    t.insert(new Object[]{null,null,null,null,null,null});
    // Each value needs converting to its column's kind: 5 to "5", "2.5" to 2.5f, "42" to 42, the
    // date text to a timestamp, 9 to a long and "1e1" to 10.0.
    t.insert(new Object[]{5,"2.5","42","2024-03-01",9,"1e1"});
    return t;
  }

  @After
  public void memoryMode() {
    Catalog.setSwapMode(false);
    SwapManager.resetParams();
  }

  @Test
  public void insertConvertsKindsAndPrints() throws Exception {
    SQLTable t=table();
    ResultSet rs=t.getResultSet();
    rs.absolute(3);
    assertEquals("5",rs.getObject(1));
    assertEquals(2.5f,rs.getObject(2));
    assertEquals(42,rs.getObject(3));
    assertEquals("2024-03-01 00:00:00",rs.getString(4));
    assertEquals(10.0,rs.getObject(6));
    String text=t.toString();
    assertTrue(text,text.startsWith("\nS\tF\tI\tD\tL\tX\t\na\t1.5\t7\t"));
    assertTrue(text,text.contains("\nNULL\tNULL\tNULL\tNULL\tNULL\tNULL\t\n"));
    assertTrue(text,text.endsWith("3 row(s) affected"));
    try {
      // A value that fails to convert rejects the whole row, so the count stays 3.
      t.insert(new Object[]{"b",1,"seven",null,null,null});
      fail();
    }
    catch (SQLEngineException ex) {
      assertEquals("Can't convert 'seven' to Integer",ex.getMessage());
    }
    assertEquals(3,t.getRowCount());
  }

  @Test
  public void resultSetReadsScrollsAndDescribes() throws Exception {
    ResultSet rs=table().getResultSet();
    assertTrue(rs.next());
    assertEquals("a",rs.getString("s"));
    assertEquals(7,rs.getInt(3));
    assertEquals(2.25,rs.getDouble("X"),0);
    assertEquals(0,rs.getDate(4).getTime());
    assertEquals("8",rs.getString(5));
    assertFalse(rs.wasNull());
    assertTrue(rs.next());
    // getInt on NULL gives 0, so wasNull is what tells it apart from a real zero.
    assertEquals(0,rs.getInt("I"));
    assertTrue(rs.wasNull());
    assertNull(rs.getObject(1));
    assertTrue(rs.last());
    assertTrue(rs.isLast());
    assertTrue(rs.previous());
    assertEquals(2,rs.getRow());
    assertTrue(rs.absolute(1));
    // absolute past the last row returns false and leaves the cursor after the last row.
    assertFalse(rs.absolute(4));
    assertTrue(rs.isAfterLast());
    ResultSetMetaData meta=rs.getMetaData();
    assertEquals(6,meta.getColumnCount());
    assertEquals("L",meta.getColumnName(5));
    int[] types={Types.VARCHAR,Types.FLOAT,Types.INTEGER,Types.TIMESTAMP,Types.BIGINT,Types.DOUBLE};
    for (int k=0;k<6;k++) assertEquals(types[k],meta.getColumnType(k+1));
  }

  @Test
  public void maxRowsCapsAbsoluteOrPercent() throws Exception {
    SQLTable t=table();
    t.insert(new Object[]{"d",0,0,null,0,0});
    // A cap of 2 limits the result set view, so next() fails after the second row.
    t.setMaxRows(2);
    ResultSet rs=t.getResultSet();
    assertTrue(rs.absolute(2));
    assertFalse(rs.next());
    // With type 1 the cap is a percent of the 4 rows: 500 keeps all of them, 50 keeps 2, and -1
    // removes the cap.
    t.setMaxRowsType(1);
    t.setMaxRows(500);
    assertEquals(4,t.getRowCount());
    t.setMaxRows(50);
    assertEquals(2,t.getRowCount());
    t.setMaxRows(-1);
    assertEquals(4,t.getRowCount());
  }

  @Test
  public void copiesFromAnyResultSet() throws Exception {
    SQLTable source=table();
    source.getColumns().get(0).setTableAlias("t");
    SQLTable copy=new SQLTable(source.getResultSet());
    assertEquals(source.toString(),copy.toString());
    // A NULL read from the source becomes the shared NullValue instance, and the INTEGER column's
    // type maps back to kind 2.
    assertSame(NullValue.getNullValue(),copy.getRecord(1).getRecordObjects()[3]);
    assertEquals(2,copy.getColumns().get(2).getKind());
  }

  @Test
  public void cloneCopiesRowsAndCloneByColumnsSharesThem() throws Exception {
    SQLTable t=table();
    // clone copies rows and columns, so changes to the copy leave t alone; cloneTableByColumns
    // shares the rows, so an insert into it makes t's count 4.
    SQLTable copy=(SQLTable)t.clone(), shared=t.cloneTableByColumns();
    copy.insert(new Object[]{"c",0,0,null,0,0});
    copy.getRecord(0).getArrayListRow().set(0,"changed");
    copy.getColumns().get(0).setTableAlias("C");
    assertEquals(3,t.getRowCount());
    assertEquals("a",t.getRecord(0).getRecordObjects()[0]);
    assertNull(t.getColumns().get(0).getTableAlias());
    shared.insert(new Object[]{"c",0,0,null,0,0});
    assertEquals(4,t.getRowCount());
  }

  @Test
  public void swapModeSpillsRowsToDisk() throws Exception {
    Catalog.setSwapMode(true);
    // One record in memory pushes the three rows out to a swap file of the fixed swap type.
    SwapManager.maxRecsInMemory=1;
    SwapManager.swapType=SwapManager.FIXED_SWAP_TYPE;
    SQLTable t=table();
    assertFalse(t.isTableInMemoryOnly());
    ResultSet rs=t.getResultSet();
    rs.absolute(3);
    assertEquals(42,rs.getInt(3));
    // Reading backwards reaches row 2, the all-NULL row.
    rs.previous();
    assertNull(rs.getObject(4));
    assertEquals(t.toString(),new SQLTable(t.getResultSet()).toString());
  }
}
