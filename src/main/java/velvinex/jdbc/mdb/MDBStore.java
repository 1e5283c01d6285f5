package velvinex.jdbc.mdb;

import com.healthmarketscience.jackcess.*;
import com.healthmarketscience.jackcess.impl.DatabaseImpl;
import com.syroZo.Columns;
import com.syroZo.NullValue;
import com.syroZo.Record;
import com.syroZo.RecordEvent;
import com.syroZo.SQLTable;
import java.io.*;
import java.sql.SQLException;
import java.sql.Types;
import java.util.*;
import velvinex.a.Field;

/** The .mdb file of a connection: creates, drops and loads tables, and writes committed changes. */
public class MDBStore {
  private final MDBConnection con;
  private final File file;
  private Database db;

  MDBStore(MDBConnection con, File file) throws IOException {
    this.con=con; this.file=file;
    if (!file.exists()) DatabaseBuilder.create(Database.FileFormat.V2000,file).close();
    open();
  }

  private void open() throws IOException {
    db=DatabaseBuilder.open(file);
    db.setDateTimeType(DateTimeType.DATE);
  }

  void close() throws IOException {db.close();}

  /** The table's name in the file, or name when the file lacks it. */
  String fileTableName(String name) throws IOException {
    Table t=db.getTable(name);
    return t==null?name:t.getName();
  }

  /** Creates the table in the file. */
  public void createTable(String name, Field[] fields, Properties props) throws IOException {
    TableBuilder t=new TableBuilder(name);
    for (Field f:fields) t.addColumn(f.getType()==Types.VARCHAR?new ColumnBuilder(f.getName(),DataType.TEXT).setMaxLength():new ColumnBuilder(f.getName(),type(f.getType())));
    t.toTable(db);
  }

  private DataType type(int sqlType) {
    switch (sqlType) {
      case Types.FLOAT: return DataType.FLOAT;
      case Types.TIMESTAMP: return DataType.SHORT_DATE_TIME;
      case Types.DOUBLE: return DataType.DOUBLE;
      case Types.BIGINT: if (((DatabaseImpl)db).getFormat().isSupportedDataType(DataType.BIG_INT)) return DataType.BIG_INT;
      default: return DataType.LONG;
    }
  }

  /** Removes the table from the file: deletes its row of MSysObjects and reopens the file. */
  public void dropTable(String name) throws IOException {
    Table s=db.getSystemTable("MSysObjects");
    for (Row r:s)
      if (name.equals(r.get("Name")) && ((Number)r.get("Type")).intValue()==1) {
        s.deleteRow(r);
        con.getChangeLog().forget(name);
        db.close();
        open();
        return;
      }
    throw new IOException("Table "+name+" doesn't exist");
  }

  /** The file's table as an SQLTable, or null when the file lacks it. */
  SQLTable loadTable(String name) throws Exception {
    Table t=db.getTable(name);
    if (t==null) return null;
    Columns cols=new Columns();
    for (Column c:t.getColumns()) {
      com.syroZo.Column k=new com.syroZo.Column(c.getName().toUpperCase(),kind(c));
      if (k.isObjectType()) k.setColumnClass(Object.class);
      cols.add(k);
    }
    SQLTable s=new SQLTable(cols);
    for (Row r:t) {
      ArrayList row=new ArrayList();
      for (Column c:t.getColumns()) row.add(value(c,r.get(c.getName())));
      s.insertWithoutChecks(row);
    }
    s.flushData();
    return s;
  }

  private static int kind(Column c) {
    return switch (c.getType()) {
      case BYTE, INT, LONG, BOOLEAN -> 2;
      case BIG_INT -> 4;
      case FLOAT -> 1;
      case DOUBLE, NUMERIC, MONEY -> 5;
      case SHORT_DATE_TIME -> 3;
      case TEXT, MEMO, GUID -> 0;
      default -> 6;
    };
  }

  /** The file's value o of c as the engine keeps it. */
  private static Object value(Column c, Object o) {
    if (o==null) return NullValue.getNullValue();
    if (o instanceof Boolean) return (Boolean)o?1:0;
    return switch (kind(c)) {
      case 0 -> o.toString();
      case 1 -> ((Number)o).floatValue();
      case 2 -> ((Number)o).intValue();
      case 4 -> ((Number)o).longValue();
      case 5 -> ((Number)o).doubleValue();
      default -> o;
    };
  }

  /** The engine's value o of c as the file takes it (a NULL boolean is false). */
  private static Object file(Column c, Object o) {
    if (c.getType()==DataType.BOOLEAN) return !(o instanceof NullValue) && ((Number)o).intValue()!=0;
    return o instanceof NullValue?null:o;
  }

  /** The record's values as the file takes them; auto stands for each AutoNumber column. */
  private static Object[] row(List<? extends Column> cols, Record r, Object auto) {
    Object[] v=r.getRecordObjects();
    for (int i=0;i<v.length;i++) v[i]=cols.get(i).isAutoNumber()?auto:file(cols.get(i),v[i]);
    return v;
  }

  /** Whether the file's row holds the record's values; an AutoNumber still NULL in it matches any. */
  private static boolean matches(List<? extends Column> cols, Row r, Record rec) {
    Object[] v=rec.getRecordObjects();
    for (int i=0;i<v.length;i++) {
      Column c=cols.get(i);
      if (!(c.isAutoNumber() && v[i] instanceof NullValue) && !Objects.deepEquals(value(c,r.get(c.getName())),value(c,file(c,v[i])))) return false;
    }
    return true;
  }

  /**
   * Writes (when write) each table's kept changes in order, then forgets them and drops those tables
   * from the catalog, so the next statement loads them from the file.
   */
  void endTransaction(boolean write) throws SQLException {
    synchronized (con.catalog) {
      Map<String,ArrayList<RecordEvent>> m=con.getChangeLog().getChanges();
      try {
        if (write)
          for (Map.Entry<String,ArrayList<RecordEvent>> e:m.entrySet()) write(db.getTable(e.getKey()),e.getValue());
      } catch (Exception e) {
        throw con.driver.error("Can't write the changes: "+e);
      } finally {
        for (String n:m.keySet())
          try {con.catalog.dropTable(n);} catch (Exception ignored) {}
        m.clear();
      }
    }
  }

  private void write(Table t, List<RecordEvent> events) throws IOException {
    List<? extends Column> cols=t.getColumns();
    for (RecordEvent e:events) {
      if (e.getType()==0) {
        t.addRow(row(cols,e.getRecord(),Column.AUTO_NUMBER));
        continue;
      }
      Cursor cur=CursorBuilder.createCursor(t);
      for (Row r:cur)
        if (matches(cols,r,e.getRecord())) {
          if (e.getType()==2) cur.deleteCurrentRow();
          else cur.updateCurrentRow(row(cols,e.getNewRecord(),Column.KEEP_VALUE));
          break;
        }
    }
  }
}
