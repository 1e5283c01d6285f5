/*
 * Holds a table's column definitions and row data and runs relational operations on them:
 * filtering, projection, aggregation, joins, cartesian product, distinct, union, sorting, insert,
 * update and delete. Rows are stored in a DataIF as ArrayLists of cell values in column order.
 * They are wrapped as Record objects that pair each row with the table's Columns. Most operations
 * walk the rows with beforeFirst, hasNext and next, which move both the int cursor and the data's
 * own iterator, so each operation resets that shared position before it starts. Insert, update and
 * delete report each changed row to registered listeners as RecordEvents, and a maxRows cap limits
 * getRowCount, iteration and random access.
 */
package com.syroZo;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import velvinex.a.FieldUtils;
import velvinex.utils.DateFormatter;
import velvinex.utils.ListUtils;
import velvinex.utils.swap.SwapData;
import velvinex.utils.swap.SwapList;

/**
 * <p> This is the basic class of the SQLEngine library. This class encloses
 * the Columns, the contents of each cell (the data) and other informations
 * about each table in the Catalog.</p>
 * <p> Also, all the SQL operations with real tables  are stored here</p>
 * 
 */

public class SQLTable implements Serializable
{
 /**
  * Column definitions for every row; the i-th Column describes element i of each row list, so the
  * Columns and the row width must stay in step.
  */
 private Columns tableColumns=new Columns();
 /**
  * Row storage, one ArrayList per row; it is null until a constructor, setData or getDataFromDB
  * assigns it, and sort and getDataFromDB replace it.
  */
 private DataIF data=null;
 /**
  * Current row index shared by next() and the nextRecord/prevRecord family: -1 means before the
  * first row and getRowCount() means after the last.
  */
 private int cursor=-1;
 private String tableName=null;
 /**
  * Handed to every SQLTableResultSet and to Value.convertType when insert converts a value to a
  * column's kind.
  */
 private DateFormatter formatter=new DateFormatter();
 /**
  * Row cap, where 0 or less means no cap; maxRowsType decides whether it counts rows or a
  * percentage.
  */
 private  int maxRows=0;
 /**
  * A value of 1 makes maxRows a percentage of the stored rows; any other value makes it an
  * absolute count.
  */
 private int maxRowsType=0;
 private Catalog tableSpace=null;
 /**
  * Listeners are notified in the order they were added.
  */
 private Vector listeners=new Vector();

 /**
  * Create a new SQLTable with columns and the data provided.
  * @param columns Columns
  * @param data catalog.data.DataIF
  */
  public SQLTable(Columns columns,DataIF data)
  {
   // Uses the given DataIF as it is, so its rows must already match the width of the columns.
   setColumns(columns);
   setData(data);
  }

  /**
   * Builds the columns from the ResultSet metadata and loads every remaining row of it.
   */
  public SQLTable(ResultSet rs) throws Exception
  {
   getDataFromDB(rs);
  }

  /**
   * Runs the query on the connection and loads its result; see getDataFromDB(Connection, String).
   */
  public SQLTable(Connection connection,String sql) throws Exception
  {
   getDataFromDB(connection,sql);
  }
/**
 * Create a empty table with the Columns provided. If Catalog in swapMode==true,
 * the data of the SQLTable will be a SwapData. Else the data of SQLTable
 * will be a MemoryData
 * @param col Columns
 */

  public SQLTable(Columns col)
  {
    setColumns(col);
    // Columns are set first because createData reads them in swap mode.
    data=createData();
  }

  public SQLTable(Columns col,int initialSize)
  {
    setColumns(col);
    // initialSize only matters in swap mode, where the SwapList also gets the name "tbl" and
    // suffix ".swp".
    data=createData(initialSize);
  }

  public SQLTable(Columns col,int minRAM, String dir,String prefix)
  {
    setColumns(col);
    // minRAM, dir and prefix become createData's initialSize, name and suffix, which are used only
    // in swap mode.
    data=createData(minRAM, dir,prefix);
  }

  public void addSQLTableListener(SQLTableListener sqlTableListener)
  {
   listeners.add(sqlTableListener);
  }

  public void removeSQLTableListener(SQLTableListener sqlTableListener)
  {
   listeners.remove(sqlTableListener);
  }
  private void fireRecordChanged(RecordEvent event) throws Exception
  {
   // An exception from a listener propagates at once, so later listeners are not called and the
   // calling insert, update or delete stops.
   for(int c=0;c<listeners.size();c++)
      ((SQLTableListener)listeners.get(c)).recordChanged(event);
  }

  private void clearListeners()
  {
   this.listeners.clear();
  }

  public ResultSet getResultSet()
  {
    // Each call returns a new ResultSet view over this table that formats dates with this table's
    // formatter.
    return new SQLTableResultSet(this,formatter);
  }

  public ResultSet getResultSet(Statement statement)
  {
    return new SQLTableResultSet(this,formatter);
  }

  public void packData()
  {
    getData().pack();
  }

  public void flushData()
  {
   getData().flush();
  }

/**
 * Returns the number of rows into the table
 * @return int
 */
  public int getRowCount()
  {
   // Example with 250 stored rows: maxRows 10 and type 1 gives 250*10/100 = 25; type 0 gives
   // min(250, 10) = 10; maxRows 0 gives 250. Integer division means 7 rows at 10% gives 0.
   if (maxRows<=0)return getData().size();
   // max rows type 1: maxRows is a percentage of the rows
   if ( maxRowsType==1) return getData().size()  * maxRows / 100;
   return Math.min(getData().size(),maxRows);
  }

  /**
    * Returns true if all data in the table is strored only in the main memory.
    * @return boolean
    */
   public boolean isTableInMemoryOnly()
   {
    return getData().isMemoryOnly();
   }


/**
 * Returns true if both tables have the same number of columns
 * @param table SQLTable: The other table
 * @return boolean
 */
  public boolean isTableCompatible(SQLTable table)
  {
   // Only the column counts are compared; names and kinds may differ.
   Columns c1=getColumns();
   Columns c2=table.getColumns();
   if ( c1.size()!=c2.size())return false;
   return true;
  }

/**
 * Returns true if the table contains no rows
 * @return boolean
 */
 public boolean isTableEmpty()
  {
   // Uses the raw stored size, so a table whose cap hides every row is still not empty.
   if (getData().size()==0)return true;
   else return false;
  }

  /**
   * Copies the list structure recursively: for [a, [b, c]] the outer and inner lists are new, but
   * a, b and c are the same objects as before.
   */
  static ArrayList ArrayListCopyLinks(ArrayList inputList)
  {
    ArrayList newList=new ArrayList();
    for (int i=0;i<inputList.size();i++)
    {
     if (inputList.get(i) instanceof ArrayList)
     {
      newList.add(ArrayListCopyLinks((ArrayList)inputList.get(i)));
     }
     else
      newList.add(inputList.get(i));
    }
    return newList;
  }

/**
 * Returns the Columns of SQLTable
 * @return Columns
 */
  public Columns getColumns()
  {
    return tableColumns;
  }
/**
 * This method should be used ONLY by the engine. Use it only if you know the consequences!
 * @param columns Columns
 */
  void setColumns(Columns columns)
  {
    // Swaps in the reference only; stored rows are not reshaped to fit the new columns.
    this.tableColumns = columns;
  }
/**
 * The data of the SQLTable
 * @return catalog.data.DataIF
 */
  DataIF getData()
  {
    return data;
  }

  void setData(DataIF data)
  {
    this.data = data;
  }

  private DataIF createData()
  {
   // The swap variant builds its field layout from the current columns, so setColumns must run
   // before this.
   if (Catalog.isSwapMode())
   {
    return new SwapData(new SwapList(FieldUtils.fromColumns(getColumns())));
   }
    else
    {
     return new MemoryData ();
    }
  }

  private DataIF createData(int initialSize)
  {
   // Delegates with the default swap file name "tbl" and suffix ".swp".
   return createData(initialSize,"tbl",".swp");
  }


  private DataIF createData(int initialSize,String name, String suffix)
  {
   if ( Catalog.isSwapMode() )
   {
    return new SwapData ( new SwapList(FieldUtils.fromColumns(getColumns()),initialSize,name,suffix) );
   }
    else
    {
     return new MemoryData ();
    }
  }

/**
 * Convert an ArrayList of Objects that contain the values of a row to a Record.
 * @param instance ArrayList of Objects
 * @return catalog.Record
 */
  Record convertToRecord(ArrayList instance)
  {
    // The Record shares this table's Columns object and wraps the given row list.
    return new Record(getColumns(),instance);
  }

 void updateRecord(int recNo,Record rec)
  {
   // Replaces row recNo with the row list held by rec.
   getData().set(recNo, rec.getArrayListRow());
  }



 void deleteRecord(int recNo)
  {
    getData().remove(recNo);
  }

 private void deleteCurrentRecord()
 {
  getData().remove(getCursorPos());
 }

 /**
  * Walks only the superclass chain, so interfaces are never matched; Integer against Number is
  * true after one step up.
  */
 private static boolean isSameOrSubclass(Class childClass, Class parentClass)
  {
    if (childClass==parentClass)return true;
    Class cc1=childClass.getSuperclass();
   while( cc1!=null)
   {
    if ( cc1==parentClass) return true;
     cc1=cc1.getSuperclass();
   }
   return false;
  }

 public void beforeFirst()
 {
   // Both positions must reset together, because next() advances the cursor and the data iterator
   // as a pair.
   cursor=-1;
   getData().beforeFirst();
 }


 public boolean hasNext()
 {
  // The cursor is -1 before the first row, so iteration stops once getRowCount() records (the
  // absolute or percent cap) have been returned.
  if ( maxRows>0 && cursor+1>=getRowCount()) return false;
  // With no cap, the end of iteration is decided by the data's own iterator.
  return getData().hasNext();
 }


 public Record next()
 {
  // The cursor is advanced before the row is read, so after the first next() it is 0 and matches
  // the row returned.
  cursor++;
  return convertToRecord(getData().next());
 }


 public void firstRecord()
 {
   // Moves only the cursor; the data iterator used by next() is not touched.
   cursor=0;
 }

 public void lastRecord()
 {
  cursor = getRowCount()-1;
 }

 public Record nextRecord()
 {
  cursor++;
  // Random access through getRecord, so stepping past either end yields null while the cursor
  // keeps its out-of-range value.
  return getRecord(cursor);
 }

public Record nextRecord(int cnt)
 {
  // Jumps cnt rows, for example from 2 with cnt 3 to 5; a negative cnt moves backwards.
  cursor=cursor+cnt;
  return getRecord(cursor);
 }


 public Record prevRecord()
 {
   cursor--;
  return getRecord(cursor);
 }

 public Record prevRecord(int cnt)
 {
   cursor=cursor-cnt;
  // From cursor 4, prevRecord(3) lands on row 1.
  return getRecord(cursor);
 }

 public Record getFirstRecord()
 {
  return getRecord(0);
 }

 public Record getLastRecord()
 {
  // Returns null when the table has no visible rows, because getRecord(-1) is out of range.
  return getRecord(getRowCount()-1);
 }

 public int getCursorPos()
 {
  return cursor;
 }

 public void setCursorPos(int cur)
 {
   cursor=cur;
 }

 public Record  getRecord(int row)
 {
 // Bounds are checked against getRowCount(), so rows beyond the maxRows cap cannot be reached;
 // out-of-range rows give null rather than an exception.
 if (row>=getRowCount()|| row<0) return null;
  return convertToRecord(getData().get(row));
 }

  public void afterLastRecord()
  {
    // Puts the cursor one past the last visible row, the position isAfterLast checks for.
    this.cursor = getRowCount();
  }

  public boolean isFirst()
  {
   if (getCursorPos()==0) return true;
   return false;
  }

  public boolean isBeforeFirst()
  {
   if (getCursorPos()==-1) return true;

   return false;
  }


  public boolean isLast()
  {
  // With no visible rows getRowCount()-1 is -1, so a cursor before the first row also counts as
  // last.
  if (  cursor  == (getRowCount()-1))return true;
  return false;
  }


  public boolean isAfterLast()
  {
   if (getCursorPos()==getRowCount()) return true;
   return false;
  }

/**
 * Returns the column names and the rows of the table as text.
 * @return java.lang.String
 */

 public String toString()
 {
  // Writes a tab-separated header of column names, then one line per visible row, then the number
  // of rows written.
  StringBuffer text=new StringBuffer("\n");
  List  cols=getColumns().getColumnList();
  int colsSize=cols.size();

  for (int i=0;i<colsSize;i++)
  {
   Column col=(Column)cols.get(i);
   text=text.append(col.getName()+"\t");
  }
  int row=0;
  DataIF anData=getData();
  // With no stored rows, only the header and a zero count are returned.
  if (anData.size()==0) return text.append("\n"+" "+"0"+" row(s) affected").toString();
  while (row<getRowCount())
  {
   text=text.append("\n");
   ArrayList arr=anData.get(row);

   for (int i=0;i<colsSize;i++)
   {
     Object element=arr.get(i);
     // Cells holding a Java null print as NULL.
     text=text.append(element==null?"NULL": (element.toString()+"\t") );
   }
   row++;
  }
  return text.append("\t \n"+row+" row(s) affected").toString();
}

/**
 * Clear any data in the table (Columns and Data). This method should be used carefully!
 */
 public void clear()
 {
  // Empties the Columns and data objects in place, so any table sharing them, such as one made by
  // cloneTableByColumns, is emptied as well.
  tableColumns.clear();
  data.clear();
  clearListeners();
 }


/**
 * Create the working table from the ResultSet provided
 * @param resultSet java.sql.ResultSet
 * @throws Exception
 */
 public void getDataFromDB(ResultSet resultSet) throws Exception
 {
   // Columns are appended to the existing tableColumns, with names upper-cased and kinds mapped
   // from the JDBC types.
   ResultSetMetaData meta=resultSet.getMetaData();
   int cols=meta.getColumnCount();
   for (int i=1;i<=cols;i++)
   {
    tableColumns.add(new Column(meta.getColumnName(i).toUpperCase(),Column.getKindFromSQLType(meta.getColumnType(i))));
   }
   // Columns are added before the data is created so that a swap store gets the right field
   // layout.
   data =createData(0);

   while(resultSet.next())
   {
    ArrayList row=new ArrayList();
    for(int i=1; i<=cols; i++)
    {
      Column col=tableColumns.get(i-1);
      Object value=null;
      // column kinds: 0 string, 1 float, 2 integer, 3 date, 4 long, 5 double
      switch (col.getKind())
      {
       case 0:
         value=resultSet.getString(i);
       break;
       case 1:
         // The primitive getters return 0 for SQL NULL, so wasNull() is what tells a real zero
         // from a missing value.
         float fnumber=resultSet.getFloat(i);
         if (!resultSet.wasNull())
          value=new Float(fnumber);
       break;
       case 2:
         int inumber=resultSet.getInt(i);
         if (!resultSet.wasNull())
           value=new Integer(inumber);
        break;
       case 3:
        Timestamp adate=resultSet.getTimestamp(i);
        if (!resultSet.wasNull())
          value=new Date(adate.getTime());
       break;
       case 4:
        long lnumber=resultSet.getLong(i);
        if (!resultSet.wasNull())
         value=new Long(lnumber);
       break;
       case 5:
         double dnumber=resultSet.getDouble(i);
         if (!resultSet.wasNull())
          value=new Double(dnumber);
       break;
        default:
         value=resultSet.getString(i);

      }
      // SQL NULL is stored as the shared NullValue marker rather than a Java null, so every cell
      // holds an object.
      if (value==null)  value=NullValue.getNullValue();
      row.add(value);
     }
     data.add(row);
   }
   // Flushes once after loading so that buffered rows reach the data store.
   data.flush();
 }

 public void getDataFromDB(Connection connection, String sql) throws Exception
 {
  ResultSet resultSet=null;
  // The statement is closed in the finally block even when the query or the load throws.
  Statement statement= connection.createStatement();
  try {
  resultSet= statement.executeQuery(sql);
  getDataFromDB(resultSet);
  resultSet.close();
  } finally {
  statement.close();
  }
 }

 GroupTable2 group(Columns expression) throws Exception
 {
   // Groups the rows by the given expression columns; join uses this to bucket both tables by
   // their key.
   return new GroupTable2(this,expression);
 }

 Boolean isHaving(Vector v) throws Exception
 {
  // An empty table, a null list or an empty list counts as passing HAVING.
  if (isTableEmpty())  return new Boolean(true);
  if (v==null) return new Boolean(true);
  if (v.size()==0) return new Boolean(true);
  // Only the first Cond is used; it is evaluated on every row and the result for the last row is
  // returned.
  Cond having=(Cond)v.get(0);
  Boolean ret=new Boolean(false);
  this.beforeFirst();
  while(hasNext())
  {
   Record rec =next();
   ret=having.compareSupportNull(this,rec);
  }
    // Clears state the Cond collected while scanning, before it is used again.
    having.reset();
    return ret;
 }


/**
 * Deletes the rows that satisfy all the where conditions
 * @param whereCond Vector (of Conds)
 * @return int - the number of deleted rows
 * @exception Exception
 */
 int delete(Vector whereCond) throws Exception
 {
   // A null condition list means no filter, so every row is deleted.
   if (whereCond==null) whereCond=new Vector();

   boolean isWhereOk=false;
   int removedRecords=0;
   int recNo=0;
   this.beforeFirst();
   while (this.hasNext())
   {
    Record rec=this.next();
    // A row is deleted only when every Cond yields TRUE; FALSE or null (unknown) keeps it, as SQL
    // does.
    isWhereOk=true;
        //scan cond clausis
     for (int k=0;k<whereCond.size();k++)
    {
     Cond cond=(Cond)whereCond.get(k);
     Boolean actualVal =cond.compareSupportNull(this,rec);
     if (actualVal!=null && !actualVal.booleanValue())
     {
      isWhereOk=false;
      break;
     }
     if (actualVal==null)
     {
      isWhereOk=false;
      break;
     }
    }
    if ( isWhereOk)
    {
      removedRecords++;
      deleteRecord(recNo);
      // The event carries the scan index and the removed record, with type 2.
      fireRecordChanged(new RecordEvent(recNo, rec, 2));
    }
    recNo++;
  }

  // Conditions are reset only when the Catalog flag asks for it.
  if(Catalog.functionsAreReset)
   for (int k=0;k<whereCond.size();k++)
    ((Cond)whereCond.get(k)).reset();

  // Compacts the store after the deletions.
  getData().pack();
  
  return removedRecords;
 }

/**
 * Updates the rows that satisfy all the where conditions
 * @param set Vector of Set objects
 * @param cond Vector of Cond objects
 * @return int the number of changed rows
 * @exception Exception
 *
 */
 int update(Vector set,Vector cond ) throws Exception
 {
  // A null condition list means every row is updated.
  if (cond==null) cond=new Vector();

 int recordsUpdated=0;
 int recNo=0;
 this.beforeFirst();

 while (this.hasNext())
 {
  Record rec =this.next();
  // A copy by value is taken before the SET clauses change rec, so the event can report the old
  // values.
  Record oldRecord= rec.cloneByValues();

  boolean isWhereOk=true;
  if (cond.size()==0) isWhereOk=true;
  else
  {
    for (int k=0;k<cond.size();k++)
    {
     Cond tmp=(Cond)cond.get(k);
     Boolean b_isWhereOk = tmp.compareSupportNull(this,rec);
     if (b_isWhereOk!=null && !b_isWhereOk.booleanValue())
     {
      isWhereOk=false;
      break;
     }
     if ( b_isWhereOk==null)
     {
      isWhereOk= false;
      break;
     }
    }
  }
  if (isWhereOk)
   {
    for (int k=0;k<set.size();k++)
    {
     Set aset =(Set)set.get(k);
     // Each SET expression is evaluated against rec after earlier assignments in the list have
     // been applied to it.
     rec.setValue(aset.getColumn(),aset.getFunc().exec(this,rec)) ;
    }
     recordsUpdated++;
     updateRecord(recNo,rec);
     // Type 1 event with the old record and a value copy of the new one.
     fireRecordChanged(new RecordEvent(recNo, oldRecord,rec.cloneByValues(), 1));
   }
  recNo++;
 }
 // Flushing and closing the reader release the data iterator once the scan is finished.
 getData().flush();
 getData().closeReader();
 if(Catalog.functionsAreReset)
   for(int i=0;i<cond.size();i++)
    ((Cond)cond.get(i)).reset();
 return recordsUpdated;
 }


 SQLTable restrict(Vector vcond) throws Exception
 {
  // The result shares this table's Columns object but gets its own new data store.
  SQLTable resultTable = new SQLTable(getColumns(),createData());
  this.beforeFirst();
  while (hasNext())
  {
   boolean isWhereOk=false;
   Record rec =next();
   isWhereOk=true;

   for (int k=0;k<vcond.size();k++)
   {
    Cond tmp=(Cond)vcond.get(k);
    Boolean b_isWhereOk=tmp.compareSupportNull(this,rec);
    if ( b_isWhereOk!=null && !b_isWhereOk.booleanValue())
    {
     isWhereOk=false;
     break;
    }
    if (b_isWhereOk==null)
    {
     isWhereOk=false;
     break;
    }
   }

   // Same three-valued rule as delete: every Cond must yield TRUE; matching rows are copied
   // without type checks.
   if (isWhereOk)
    resultTable.insertWithoutChecks(rec);
  }
  if(Catalog.functionsAreReset)
   for(int i=0;i<vcond.size();i++)
    ((Cond)vcond.get(i)).reset();
  // Flushes the result once all matching rows are added.
  resultTable.getData().flush();
  return resultTable;
 }

 SQLTable decartMultiply(SQLTable table) throws Exception
 {
  // Columns are cloned before the other table's columns are appended, so this table's Columns stay
  // unchanged.
  Columns col=(Columns)getColumns().clone();
  col.add(table.getColumns());
  SQLTable ret=new SQLTable(col);
  this.beforeFirst();
  while(hasNext())
  {
   Record rec=this.next();
   ArrayList frows=rec.getArrayListRow();

   table.beforeFirst();
   while(table.hasNext())
   {
    Record rec2=table.next();
    ArrayList srows=rec2.getArrayListRow();
    // Each row of this table is joined end to end with each row of the other: 3 rows of width 2
    // and 4 rows of width 5 give 12 rows of width 7.
    ret.getData().add(ListUtils.concat(frows,srows));
   }
  }

 ret.getData().flush();
 return ret;
 }

 SQLTable join(SQLTable table2,Columns thisColumns,Columns table2Columns,int joinType) throws Exception
 {
   SQLTable  table1=this;
   // Key columns are paired by position and must have the same kind.
   for(int i=0;i<thisColumns.size();i++)
   {
    Column curCol= thisColumns.get(i);
    if (curCol.getKind()!=table2Columns.get(i).getKind())
     throw  new SQLEngineException("Error in the condition of join: columns "+
      curCol.getFullName()+" and "+
      table2Columns.get(i).getFullName()+
      " are not compatible on type");
   }
   GroupTable2 table1group=table1.group(thisColumns);
   GroupTable2 table2group=table2.group(table2Columns);
   Columns cols=(Columns)this.getColumns().clone();
   cols.add(table2.getColumns());
   SQLTable ret=new SQLTable(cols);

   for(int i=0;i<table1group.getKeySize();i++)
   {
    Vector vect=table1group.getKey(i);
    boolean goIn=true;
    // A key with any null or NullValue part never matches, in line with SQL, where NULL = NULL is
    // unknown.
    for(int k=0;k<vect.size();k++)
     if (vect.get(k)==null || vect.get(k) instanceof NullValue)
     {
      goIn=false;
      break;
     }
    SQLTable r2=null;
    if (goIn && table2group.keyExists(vect))
      r2= table2group.getTable(vect);
    else
    {
     // INNER and RIGHT joins drop left groups without a match; LEFT and FULL pair them with one
     // row of NullValues as wide as table2.
     if (joinType==JoinCond.INNER_JOIN || joinType==JoinCond.RIGHT_OUTER_JOIN) continue;
       ArrayList row=new ArrayList();
      for(int k=0;k<table2.getColumns().size();k++)
       row.add(NullValue.getNullValue());
      r2=new SQLTable(table2.getColumns());
      r2.getData().add(row);
    }
    SQLTable table1Rows=table1group.getTable(vect);

    SQLTable ret2=table1Rows.decartMultiply(r2);
    // Example with left keys 1 and 2 and right keys 2 and 3: INNER gives key 2 only, LEFT adds key
    // 1 with nulls, and FULL also adds key 3 in the loop below.
    ret.unionFast(ret2);
   }

   if(joinType==JoinCond.RIGHT_OUTER_JOIN||joinType==JoinCond.FULL_OUTER_JOIN)
    for(int i=0;i<table2group.getKeySize();i++)
    {
      Vector vect=table2group.getKey(i);
      boolean goIn=true;
      for(int k=0;k<vect.size();k++)
       if (vect.get(k)==null || vect.get(k) instanceof NullValue)
       {
        goIn=false;
        break;
       }
       // Right groups that already matched are skipped; the rest, including keys with a null part,
       // get a left side padded with NullValues.
       if (goIn && table1group.keyExists(vect))   continue;
        ArrayList row=new ArrayList();
        for(int k=0;k<table1.getColumns().size();k++)
         row.add(NullValue.getNullValue());
        SQLTable  r2=new SQLTable(table1.getColumns());
        r2.getData().add(row);
        ret.unionFast(r2.decartMultiply(table2group.getTable(vect)));
    }
    return ret;
 }

 SQLTable project(Vector vector) throws Exception
 {
   boolean foundAgregateFunc=false;
   boolean foundColumnFunc=false;
   for(int i=0;i<vector.size();i++)
   {
    Func func=(Func)vector.get(i);
    // A Func holding an aggregate counts as aggregate even if it also references columns, because
    // the column check is in the else branch.
    if (func.scan(Func.AGGREGATE).size()>0) 
     foundAgregateFunc=true;
    else
     if (func.scan(Func.COLUMN).size()>0) 
      foundColumnFunc=true;
   }
   SQLTable ret=null;
   if(foundAgregateFunc && foundColumnFunc)
     throw new SQLEngineException("Not correctly to use both aggregate functions and columns without using the GROUP BY expression");
   if(foundAgregateFunc)
    ret=projectAgregate(vector);
   else
    ret=projectSimple(vector);
   return ret;
 }

 SQLTable projectSimple(Vector queryFrom) throws Exception
 {
  ArrayList column;
  // Result columns are worked out by probing the funcs on an empty row before any data is read.
  Columns cols=getColumnsFromFuncs(getColumns(),queryFrom);
  SQLTable  ret=new SQLTable(cols);
  this.beforeFirst();
  while (this.hasNext())
   {
   column=new ArrayList();
   Record rec=next();
     for (int j=0;j<queryFrom.size();j++)
      {
        Func func=(Func)queryFrom.get(j);
        Value value= func.exec(this,rec);
        // A wildcard yields several values, one per expanded column, taken from nextValues.
        if (func instanceof WildcardFunc)
        {
         Vector nextValues=((WildcardFunc)func).nextValues;
         for(int k=0;k<nextValues.size();k++)
          column.add(((Value)nextValues.get(k)).getObject());
        }
        else
         column.add(value.getObject());
   }
   ret.insertWithoutChecks(new Record(cols,column));
  }
  // Funcs are reset only when the Catalog flag asks for it.
  if(Catalog.functionsAreReset)
   Func.resetAllFunc(queryFrom);
  ret.getData().flush();
  return  ret;
 }

 SQLTable projectAgregate(Vector queryFrom) throws Exception
 {
  Columns cols=new Columns();
  SQLTable ret=new SQLTable(cols);
  Object[] obj=new Object[queryFrom.size()];
  Record rec=new Record(this.getColumns());

  for (int i=0;i<queryFrom.size();i++)
  {
    Func func=(Func)queryFrom.get(i);
    // This first pass runs each func once on an empty table only to learn the result type and
    // class for its column.
    SQLTable anySQLTable=new SQLTable(this.getColumns()); //stub between multiple agregate functions in the same query.
    Value value=func.exec(anySQLTable,rec); //Find out the type of the expression result
    obj[i]=value.getObject();
    int type=value.getType();
    Column column1=new Column(func.getAlias(),type);
    column1.setColumnClass(value.getValueClass());
    if (func instanceof ColumnFunc)
     column1.setTableAlias(((ColumnFunc)func).col.getTableAlias());
    cols.add( column1);
  }
  // Clears the probe state so the real pass starts its aggregates from scratch.
  Func.resetAllFunc(queryFrom);

  this.beforeFirst();
  while (this.hasNext())
  {
   rec=next();

   for (int i=0;i<queryFrom.size();i++)
   {
    Func func=(Func)queryFrom.get(i);
    // Every row feeds every func; obj keeps the values from the last row, which hold the
    // aggregated results.
    obj[i]=func.exec(this,rec).getObject();
   }
  }
  Func.resetAllFunc(queryFrom);
  // The result always has exactly one row; with no input rows it holds the values from the probe
  // pass.
  ret.insertWithoutChecks( new Record(tableColumns,obj));
  ret.getData().flush();
  return ret;
 }


 SQLTable distinct() throws Exception
 {
  // Rows are keys in the Hashtable, so duplicates are found by ArrayList equality, element by
  // element.
  Hashtable hash=new Hashtable();
  Vector v=new Vector();
  DataIF oldData=getData();
  this.beforeFirst();
  while(hasNext())
  {
  Record rec=next();
   if (!hash.containsKey(rec.getArrayListRow()))
   {
     hash.put(rec.getArrayListRow(),"");
     // The Vector keeps the first occurrence of each row in its original order.
     v.add(rec.getArrayListRow());
   }
  }
  DataIF newData=createData();
  for(int i=0;i<v.size();i++)
   newData.add((ArrayList)v.get(i));
  // The source table's stored rows are cleared once the distinct rows are copied out.
  oldData.clear();
  newData.flush();
  return new SQLTable(this.getColumns(),newData);
 }

 public void insertWithoutChecks(ArrayList rowValues) throws Exception
 {
  // Appends the row as it is: no width or type checks, no listener event and no flush.
  getData().add(rowValues);
 }

 void insertWithoutChecks(Record rowValues) throws Exception
 {
  insertWithoutChecks(rowValues.getArrayListRow());
 }

 public void insertWithoutChecks(Object[] rec) throws Exception
 {
  // Copies the array into a new list in the same order.
  ArrayList coll=new ArrayList();
  for (int i=0;i<rec.length;i++)
   coll.add(rec[i]);
  insertWithoutChecks(coll);
 }

 public int insert(Record rec) throws Exception
 {
   // The record's values are matched to this table's columns by position.
   return insert(rec.getRecordObjects());
 }



 int insert(Columns cols, Vector queryInsertValues) throws Exception
 {
  // INSERT values have no row to read from, so any column reference is rejected.
  for(int i=0;i<queryInsertValues.size();i++)
   if (((Func)queryInsertValues.get(i)).scan(Func.COLUMN).size()>0)
    throw new SQLEngineException("Column names are not permitted in the INSERT clause");

  return insert(cols, getObjectsFromFuncs(queryInsertValues));
 }

 static Object[] getObjectsFromFuncs(Vector v) throws Exception
 {
  Object[] values=new Object[v.size()];
  for(int i=0;i<values.length;i++)
  {
   Func func=(Func)v.get(i);
   Record dummy=new Record();
   // Each func runs with no table and an empty Record; a SQL null result becomes a Java null.
   Value value=func.exec(null,dummy);
   if (value.isNull())
    values[i]=null;
   else
     values[i]= value.getObject();
  }
  return values;
 }


 static Columns getColumnsFromFuncs(Columns columns,Vector v) throws Exception
 {
  Columns cols=new Columns();
  Record rec=new Record(columns);
   for (int j=0;j<v.size();j++)
    {
      Func func=(Func)v.get(j);
      // Each func is probed against an empty table and a blank record just to learn its result
      // type.
      Value value= func.exec(new SQLTable(columns),rec);
      if (  func instanceof WildcardFunc)
       {
        Vector nextValues=((WildcardFunc)func).nextValues;
        Vector nextCols=((WildcardFunc)func).nextCols;
        for(int k=0;k<nextValues.size();k++)
          cols.add((Column)nextCols.get(k));
       }
       else
       {
         int type=value.getType();
         Column column1=new Column(func.getAlias(),type);
         column1.setColumnClass(value.getValueClass());
         if (func instanceof ColumnFunc)
          column1.setTableAlias(((ColumnFunc)func).col.getTableAlias());
         cols.add( column1);
       }
    }
    // Resets the funcs so the probe leaves no state in them.
    Func.resetAllFunc(v);
  return cols;
 }


 public  int insert(Columns cols, Object[] values) throws Exception
 {
   ArrayList rowValues=new ArrayList();
   Value evaluatedValue;
   int evalType;
   Column curCol;
   Columns tableCols=getColumns();
   
   // Checks the counts first, then checks that every named column exists in this table.
   if (cols.size()!=values.length)
    throw new SQLEngineException("The number of values must match the number of INSERT columns");
   
   for(int i=0;i<cols.size();i++)
   {
    curCol=cols.get(i);
    if (tableCols.get(curCol)==null)
      throw new SQLEngineException("Column "+curCol.getFullName()+" is invalid");
   }

   // The row is built in this table's column order: for columns (C, A) with values (5, "x") on
   // table (A, B, C), A gets "x", B gets NullValue and C gets 5.
   for(int i=0;i<tableCols.size();i++)
   {
    Column curCol2=tableCols.get(i);
    Object curObj=NullValue.getNullValue();
    int pos=cols.getColumnPos(curCol2);	
	if (pos!=-1 && values[pos]!=null && ! (values[pos] instanceof NullValue))
    {
        curObj=values[pos];
        evaluatedValue=new Value(curObj);
        evalType=evaluatedValue.getType();
        // Object-typed columns need a class match by superclass chain; other columns have the
        // value converted to the column's kind with the formatter.
        if (curCol2.isObjectType())
        {
          if (!isSameOrSubclass( evaluatedValue.getValueClass(),curCol2.getColumnClass())) 
           throw new SQLEngineException("The inserted instance of  "+evaluatedValue.getValueClass()+
           " is not compatible with  "+curCol2.getColumnClass());
        }
        else
        if (!(curCol2.getKind()==evalType) )
         {
          evaluatedValue.convertType(curCol2.getKind(),formatter);
         }
        curObj=evaluatedValue.getObject();
    }
	rowValues.add(curObj);
   }
   // The event goes out before the row is stored, with index -1 and type 0, so if a listener
   // throws, nothing is added.
   fireRecordChanged(new RecordEvent(-1, new Record(tableCols,(ArrayList)rowValues.clone()), 0));
   getData().add(rowValues);
   getData().flush();
  return 1;
}

 int insert(SQLTable table) throws Exception
 {
   return insert(getColumns(),table);
 }

 public int insert(Object[] objectsToInsert) throws Exception
 {
   return insert(getColumns(),objectsToInsert);
 }

 int insert(Columns cols, SQLTable table ) throws Exception
 {
  // Inserts row by row with full checks and events; the returned count is the source's capped row
  // count.
  table.beforeFirst();
  while(table.hasNext())
  {
    Record rec=table.next();
    Object[] values=rec.getRecordObjects();
    insert(cols,values);
  }
  return table.getRowCount();
 }

  public SQLTable cloneTableByColumns()
  {
    Columns columns=(Columns)getColumns().clone();
    SQLTable cloneTable=new SQLTable(columns);
    // Columns are cloned but the data store is shared, so row changes through either table show in
    // both.
    cloneTable.setData(this.getData());
    cloneTable.tableName=tableName;
    cloneTable.tableSpace=this.tableSpace;
    return cloneTable;
  }

 public Object clone()
 {
  // Copies only the columns and data; name, catalog, formatter, cap and listeners are not carried
  // over.
  return new  SQLTable((Columns)getColumns().clone(),getData().cloneData());
 }

 // Appends all rows of the other table, checking and converting them like an INSERT
 void unionAll(SQLTable table) throws Exception
 {
  if (!isTableCompatible(table))
    throw new  SQLEngineException("Each SELECT query in UNION block must contain the same number of fields");
  // Rows pass through insert, so they are checked and converted against this table's columns and
  // each one fires an event.
  insert(table);
 }

 // Appends the raw rows of the other table without any type checks
 void unionFast(SQLTable table) throws Exception
 {
  if (!isTableCompatible(table))
    throw new  SQLEngineException("United tables should contain identical number of fields");
   DataIF data=getData();
   DataIF data2=table.getData();

   // Reads the other table's store directly, bypassing its cursor and maxRows cap.
   data2.beforeFirst();
   while(data2.hasNext())
   {
    data.add(data2.next() );
   }
   data.flush();
 }

/**
 * Sort the table according the conditions of order by clause of SQL
 * @param orderByClauses SortItems
 * @throws Exception
 */
 public void sort(SortItems orderByClauses) throws Exception
 {
   if (orderByClauses==null)return;
   // No clauses or no stored rows leave the table unchanged.
   if (orderByClauses.size()==0 || getData().size()==0) return;
   SQLTableComparator comparator=new SQLTableComparator(this,orderByClauses);
   data=getData().sort(comparator);
   // The comparator saves any error instead of throwing during the sort, so it is checked once
   // sorting is done.
   if (comparator.error!=null) throw new SQLEngineException("Sort error. "+"Error was: "+comparator.error);
 }


 public String getTableName()
 {
   return tableName;
 }

 void setTableName(String tableName)
 {
   this.tableName = tableName;
   // The name also becomes the table alias of every column.
   getColumns().setTableAlias(tableName);
 }

 public DateFormatter getFormatter()
 {
   return formatter;
 }

 public void setDateFormatter(DateFormatter formatter)
 {
   this.formatter = formatter;
 }

 public void setMaxRowsType(int maxRowsType)
 {
  this.maxRowsType=maxRowsType;
 }

 public void setMaxRows(int maxRows)
 {
  // Call setMaxRowsType first, because the clamp depends on it: with type 1, 150 becomes 100,
  // while setting the type afterwards leaves 150 in place.
  if (maxRows<0)
   this.maxRows=0;
  else
   if ( maxRowsType ==1 && maxRows>100 )
    this.maxRows = 100;
   else
    this.maxRows=maxRows;
   }

  public Catalog getTableSpace()
  {
   return tableSpace;
  }

  public void setTableSpace(Catalog catalog1)
  {
   // Only the reference is stored; nothing is registered with the catalog.
   this.tableSpace=catalog1;
  }
}
