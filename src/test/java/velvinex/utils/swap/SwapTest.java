/*
 * Tests SwapList, which keeps a capped number of rows in memory and writes the rest to swap files,
 * in both its fixed and variable formats, along with the SwapFile and SwapVarFile classes beneath
 * it. setUp points the static tempPath at a fresh folder, and resetParams in tearDown restores
 * static settings such as maxStringSize that a test changes. Rows come from row(i), whose columns
 * turn null on different divisors, so nulls fall in varying columns from row to row.
 */
package velvinex.utils.swap;

import static org.junit.Assert.*;
import static velvinex.utils.swap.SwapManager.*;

import com.syroZo.NullValue;
import java.io.File;
import java.sql.Types;
import java.util.*;
import org.junit.*;
import org.junit.rules.TemporaryFolder;
import velvinex.a.Field;
import velvinex.a.SimpleField;

public class SwapTest {
  @Rule public TemporaryFolder tmp=new TemporaryFolder();
  static final Field[] F={new SimpleField("A",Types.INTEGER),new SimpleField("B",Types.VARCHAR),new SimpleField("C",Types.BIGINT),
      new SimpleField("D",Types.FLOAT),new SimpleField("E",Types.DOUBLE),new SimpleField("F",Types.TIMESTAMP)};
  static final int[] TYPES={FIXED_SWAP_TYPE,VAR_SWAP_TYPE};

  @Before public void setUp() throws Exception {tempPath=tmp.newFolder().getPath();}
  @After public void tearDown() {resetParams();}

  /**
   * Returns six values in F's order. Each column is null when i is divisible by 3, 4, 5, 6, 7 and
   * 2 respectively, so row 0 is entirely null. Row 1 has every value, for example C = 1L<<40 =
   * 1099511627776. Each call builds a new list, so comparisons are by content.
   */
  static List row(int i) {
    return new ArrayList(Arrays.asList(i%3==0?null:i,i%4==0?null:"s"+i,i%5==0?null:(long)i<<40,
        i%6==0?null:i/4f,i%7==0?null:i/3d,i%2==0?null:new Date(i*86400000L)));
  }

  static SwapList fill(int type) {
    SwapList l=new SwapList(F,type);
    // With three rows allowed in memory, ten additions force the list to swap.
    l.setMaxRecsInMemory(3);
    for (int i=0; i<10; i++) l.add(row(i));
    return l;
  }

  @Test public void swappedRowsComeBackByGetAndNext() {
    for (int t : TYPES) {
      SwapList l=fill(t);
      assertTrue(l.isSwapped());
      l.beforeFirst();
      for (int i=0; i<10; i++) {
        assertEquals(row(i),l.get(i));
        assertEquals(row(i),l.next());
      }
      assertFalse(l.hasNext());
      l.clear();
    }
  }

  @Test public void changedLimitKeepsOrderAndCount() {
    for (int t : TYPES) {
      SwapList l=new SwapList(F,t);
      // A limit of 0 sends the first row straight to swap; raising the limit afterwards must keep
      // that row first and the later rows in order.
      l.setMaxRecsInMemory(0);
      l.add(row(0));
      assertFalse(l.isEmpty());
      l.setMaxRecsInMemory(5);
      for (int i=1; i<4; i++) l.add(row(i));
      for (int i=0; i<4; i++) assertEquals(row(i),l.get(i));
    }
  }

  @Test public void fixedSetRemoveAndPack() {
    SwapList l=fill(FIXED_SWAP_TYPE);
    // Removals leave indices unchanged until pack, which is why get(5) still finds row 50 after
    // rows 1, 4 and 8 are removed.
    l.set(5,row(50));
    l.remove(1);
    l.remove(4);
    l.remove(8);
    assertEquals(row(50),l.get(5));
    l.pack();
    // After pack, the seven survivors sit at indices 0 to 6, with row 50 in place of 5, and the
    // new row is appended at index 7.
    int[] left={0,2,3,50,6,7,9};
    assertEquals(7,l.size());
    l.add(row(11));
    for (int i=0; i<8; i++) assertEquals(i<7?row(left[i]):row(11),l.get(i));
  }

  @Test public void varRefusesSetAndRemove() {
    SwapList l=fill(VAR_SWAP_TYPE);
    // The variable format answers set and remove by throwing UnknownError.
    assertThrows(UnknownError.class,()->l.set(5,row(1)));
    assertThrows(UnknownError.class,()->l.remove(5));
  }

  @Test public void longStringCutOnlyByFixed() {
    // A limit of 4 truncates "abcdefgh" to "abcd" in the fixed format only; the variable format
    // keeps all eight characters.
    maxStringSize=4;
    for (int t : TYPES) {
      SwapList l=new SwapList(F,t);
      l.setMaxRecsInMemory(0);
      List r=row(1);
      r.set(1,"abcdefgh");
      l.add(r);
      assertEquals(t==FIXED_SWAP_TYPE?"abcd":"abcdefgh",((List)l.get(0)).get(1));
    }
  }

  @Test public void cloneKeepsRowsAndClearsAlone() {
    for (int t : TYPES) {
      SwapList l=fill(t), c=l.cloneSwapVector();
      for (int i=0; i<10; i++) assertEquals(row(i),c.get(i));
      // Clearing the clone must leave the original's ten rows readable.
      c.clear();
      assertEquals(10,l.size());
      assertEquals(row(9),l.get(9));
    }
  }

  @Test public void nullsWrongTypesAndCutRecords() throws Exception {
    Object[] none=new Object[6];
    for (SwapFile f : new SwapFile[]{new SwapFile(tmp.newFile().getPath(),F,false),
        new SwapVarFile(tmp.newFile().getPath(),F,false)}) {
      f.addRecord(none);
      // The values are NullValue or the wrong Java type for each column (Integer for VARCHAR and
      // BIGINT, Long for FLOAT, and so on); this record reads back as all null.
      f.addRecord(new Object[]{NullValue.getNullValue(),7,7,7L,7,7});
      // Three stray bytes form a cut-off record, and nextRecord returns null for it rather than
      // failing.
      f.out.write(new byte[3]);
      f.flush();
      assertArrayEquals(none,f.nextRecord().getValues());
      assertArrayEquals(none,f.nextRecord().getValues());
      assertNull(f.nextRecord());
      f.delete();
    }
  }

  @Test public void tempFilesNumbered() throws Exception {
    int n=tempFileCount;
    // tempFileCount is the shared counter. With x(n+2).s already present, the first call returns
    // x(n+1).s, and the second skips the taken name and returns x(n+3).s.
    new File(tempPath,"x"+(n+2)+".s").createNewFile();
    assertEquals(tempPath+File.separator+"x"+(n+1)+".s",getIncrementingTempFile("x",".s"));
    assertEquals(tempPath+File.separator+"x"+(n+3)+".s",getIncrementingTempFile("x",".s"));
  }

  @Test public void varFileMainWritesAndReads() throws Exception {
    File d=tmp.newFolder();
    new File(d,"temp").mkdir();
    // Runs SwapVarFile's main in a child JVM whose working directory holds an empty temp folder,
    // where main writes temp/test2.swp.
    Process p=new ProcessBuilder(System.getProperty("java.home")+"/bin/java","-cp",
        System.getProperty("java.class.path"),SwapVarFile.class.getName()).directory(d).start();
    String s=new String(p.getInputStream().readAllBytes());
    assertEquals(0,p.waitFor());
    assertTrue(s,s.contains("[12345, string, -111232255, 5.789, -1.2345678907E9, "));
    // The expected size is 500*(44+38) = 41000 bytes.
    assertEquals(500*(44+38),new File(d,"temp/test2.swp").length());
  }
}
