/*
 * Stores rows in a file as fixed-length records laid out by the field list, appending through one
 * buffered stream and reading through another. A record is reached by index at offset i*recSize():
 * getRecord reads there, updateRecord overwrites there, and pack() slides the kept records over
 * the removed ones. Appended bytes wait in the output buffer, so each method that reads the file
 * or opens it again flushes first. recCount counts appended records, removed ones included, until
 * pack().
 */
package velvinex.utils.swap;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.sql.Types;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Date;

import velvinex.a.Field;
import velvinex.a.FieldRecord;
import velvinex.a.SimpleRecord;
import velvinex.utils.FileUtils;

/**
 * A file of fixed-length records. A string is SwapManager.maxStringSize bytes, zero-padded (all
 * zero is null); any other value is a flag byte (0 null, 1 set) and the value. Removed records
 * are marked in memory, so indices hold until pack().
 */
public class SwapFile {
  protected String filePath;
  protected Field[] fields;
  protected BufferedOutputStream out;
  protected BufferedInputStream in;
  protected int bufferSize=SwapManager.bufferSize;
  protected String charset=SwapManager.charset;
  protected int recCount;
  /**
   * A bit stays set for its index until pack() clears all of them.
   */
  BitSet removed=new BitSet();

  protected SwapFile() {}

  public SwapFile(String filePath, Field[] fields, boolean isAppendFile) throws Exception {
    this.filePath=filePath;
    this.fields=fields;
    // The output stream is opened first because it creates the file when missing, and the input
    // stream needs the file to exist.
    out=new BufferedOutputStream(new FileOutputStream(filePath,isAppendFile),bufferSize);
    in=new BufferedInputStream(new FileInputStream(filePath),bufferSize);
  }

  public void setCharset(String charset) {this.charset=charset;}

  public void addRecord(Object[] objects) throws Exception {
    writeObjectsToStream(objects);
    recCount++;
  }

  public void flush() throws IOException {out.flush();}

  /**
   * Pushes out pending appends, then restarts reading at the first record, so the following
   * nextRecord() calls also see records just added.
   */
  public void resetInput() throws IOException {
    flush();
    in.close();
    in=new BufferedInputStream(new FileInputStream(filePath),bufferSize);
  }

  public FieldRecord nextRecord() throws Exception {
    byte[] b=new byte[recSize()];
    // A short read ends the walk with null, whether the file is at its end or holds only part of a
    // record.
    if (in.readNBytes(b,0,b.length)<b.length) return null;
    Object[] r=new Object[fields.length];
    // p is field i's byte offset in the record and grows by that field's size; with INTEGER and
    // DOUBLE fields the offsets are 0 and 5 in a 14-byte record.
    for (int i=0,p=0; i<r.length; p+=getFieldSize(fields[i++]))
      r[i]=getObject(fields[i],Arrays.copyOfRange(b,p,p+getFieldSize(fields[i])));
    return new SimpleRecord(fields,r);
  }

  /** Reads through a stream of its own, so the nextRecord() position stays. */
  public FieldRecord getRecord(int i) throws Exception {
    flush();
    BufferedInputStream old=in;
    in=new BufferedInputStream(new FileInputStream(filePath),bufferSize);
    try {
      // A SwapVarFile's records are stepped over one at a time; otherwise i records are skipped as
      // bytes, e.g. index 2 of 14-byte records skips 28.
      if (this instanceof SwapVarFile) while (i-->0) nextRecord();
      else in.skipNBytes((long)i*recSize());
      return nextRecord();
    } finally {
      in.close();
      in=old;
    }
  }

  /**
   * The record is encoded in memory and the buffer flushed before its bytes overwrite offset
   * i*recSize(), so recCount stays the same.
   */
  public void updateRecord(int i, Object[] objects) throws Exception {
    ByteArrayOutputStream b=new ByteArrayOutputStream();
    write(b,objects);
    flush();
    try (RandomAccessFile f=new RandomAccessFile(filePath,"rw")) {
      f.seek((long)i*recSize());
      f.write(b.toByteArray());
    }
  }

  public void removeRecord(int i) throws Exception {removed.set(i);}

  public int pack() {
    int n=removed.cardinality();
    if (n==0) return 0;
    try {
      flush();
      try (RandomAccessFile f=new RandomAccessFile(filePath,"rw")) {
        byte[] b=new byte[recSize()];
        int w=0;
        // Each kept record is copied down to slot w; w never passes i, so no record is overwritten
        // before it is read. With 4 records and index 1 removed, 0, 2 and 3 go to 0, 1 and 2, and
        // the file is cut to 3 records.
        for (int i=0; i<recCount; i++) {
          if (removed.get(i)) continue;
          f.seek((long)i*b.length);
          f.readFully(b);
          f.seek((long)w++*b.length);
          f.write(b);
        }
        f.setLength((long)w*b.length);
      }
      // The streams opened before the cut are replaced: output in append mode so it writes after
      // the last kept record, input from the start.
      out.close();
      out=new BufferedOutputStream(new FileOutputStream(filePath,true),bufferSize);
      resetInput();
    } catch (IOException ex) {
      // pack() declares no checked exception, so an I/O failure is rethrown unchecked.
      throw new UncheckedIOException(ex);
    }
    // The count and the marks change only after the file is rewritten; afterwards each index drops
    // by the number of removed records before it.
    recCount-=n;
    removed.clear();
    return n;
  }

  public void delete() throws IOException {
    out.close();
    in.close();
    new File(filePath).delete();
  }

  public SwapFile cloneSwap(String newPath) throws Exception {
    flush();
    FileUtils.copyFile(new File(filePath),new File(newPath),bufferSize);
    // Opened in append mode so the copied bytes are kept.
    SwapFile clone=new SwapFile(newPath,fields,true);
    clone.charset=charset;
    clone.recCount=recCount;
    // The copy gets its own mark set, so removals on either file later stay apart.
    clone.removed=(BitSet)removed.clone();
    return clone;
  }

  protected void writeObjectsToStream(Object[] objects) throws Exception {write(out,objects);}

  private void write(OutputStream os, Object[] objects) throws Exception {
    for (int i=0; i<fields.length; i++) writeObjectToStream(os,fields[i],objects[i]);
  }

  protected void writeObjectToStream(OutputStream os, Field field, Object obj) throws Exception {
    int t=field.getType();
    if (isString(field)) {
      // Any value in a string field that isn't a String is written as null, i.e. all zeros.
      writeString(os,obj instanceof String ? (String)obj : null,SwapManager.maxStringSize);
      return;
    }
    ByteBuffer b=ByteBuffer.allocate(getFieldSize(field));
    // A value whose Java class doesn't match the field type leaves the buffer zeroed, so it reads
    // back as null; a type with none of these branches writes one zero byte.
    if (t==Types.INTEGER && obj instanceof Integer) b.put((byte)1).putInt((Integer)obj);
    else if (t==Types.BIGINT && obj instanceof Long) b.put((byte)1).putLong((Long)obj);
    else if (t==Types.FLOAT && obj instanceof Float) b.put((byte)1).putFloat((Float)obj);
    else if (t==Types.DOUBLE && obj instanceof Double) b.put((byte)1).putDouble((Double)obj);
    else if (t==Types.TIMESTAMP && obj instanceof Date) b.put((byte)1).putLong(((Date)obj).getTime());
    os.write(b.array());
  }

  /** Writes exactly size bytes: the string cut at a character or padded with zeros. */
  protected void writeString(OutputStream os, String obj, int size) throws Exception {
    // The string is first cut to size characters, then one character at a time until its encoding
    // fits, so no multi-byte character is split; e.g. "héllo" in UTF-8 with size 4 becomes "hél"
    // (4 bytes) with no padding.
    byte[] b=new byte[0];
    if (obj!=null) {
      if (obj.length()>size) obj=obj.substring(0,size);
      while ((b=obj.getBytes(charset)).length>size) obj=obj.substring(0,obj.length()-1);
    }
    os.write(b);
    os.write(new byte[size-b.length]);
  }

  /** The bytes a field takes, its null flag included. */
  protected int getFieldSize(Field field) {
    switch (field.getType()) {
      case Types.VARCHAR: case Types.LONGVARCHAR: return SwapManager.maxStringSize;
      // One flag byte plus 4 data bytes, or plus 8 below; a timestamp is kept as its epoch
      // milliseconds.
      case Types.INTEGER: case Types.FLOAT: return 5;
      case Types.BIGINT: case Types.DOUBLE: case Types.TIMESTAMP: return 9;
      default: return 1;
    }
  }

  protected Object getObject(Field field, byte[] b) throws Exception {
    if (isString(field)) {
      // Trailing zeros are padding, so a string that ends in NUL characters loses them and an
      // empty string reads back as null.
      int n=b.length;
      while (n>0 && b[n-1]==0) n--;
      return n==0 ? null : new String(b,0,n,charset);
    }
    // Flag 0 is null; the value follows it, read in ByteBuffer's default big-endian order as it
    // was written.
    if (b[0]==0) return null;
    ByteBuffer v=ByteBuffer.wrap(b,1,b.length-1);
    switch (field.getType()) {
      case Types.INTEGER: return v.getInt();
      case Types.BIGINT: return v.getLong();
      case Types.FLOAT: return v.getFloat();
      case Types.DOUBLE: return v.getDouble();
      // Only TIMESTAMP arrives here with flag 1, since every other type without a case above is
      // written with a zero flag.
      default: return new Date(v.getLong());
    }
  }

  private static boolean isString(Field field) {
    return field.getType()==Types.VARCHAR || field.getType()==Types.LONGVARCHAR;
  }

  /**
   * Summed on each call, e.g. INTEGER, VARCHAR and DOUBLE give 5 + SwapManager.maxStringSize + 9.
   */
  private int recSize() {
    int n=0;
    for (Field f : fields) n+=getFieldSize(f);
    return n;
  }
}
