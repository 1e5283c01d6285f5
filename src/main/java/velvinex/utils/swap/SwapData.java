/*
 * Adapts a SwapList to the engine's DataIF row store by passing each call through to the list.
 * Rows read through get or next have their null items replaced by NullValue. sort reads every row
 * into memory, sorts them there, and writes them to a new SwapList with the same fields and swap
 * type.
 */
package velvinex.utils.swap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import com.syroZo.DataIF;
import com.syroZo.NullValue;

/** Rows kept in a SwapList; a null read back from it is handed out as NullValue. */
public class SwapData implements DataIF {
  private SwapList list;

  public SwapData(SwapList list) {this.list=list;}

  public int size() {return list.size();}
  public void add(ArrayList row) {list.add(row);}
  public ArrayList get(int row) {return nulls(list.get(row));}
  public void set(int row, ArrayList values) {list.set(row,values);}
  public void remove(int row) {list.remove(row);}
  public void pack() {list.pack();}
  public void flush() {list.flush();}
  public void closeReader() {}
  public void clear() {list.clear();}
  public void beforeFirst() {list.beforeFirst();}
  public boolean hasNext() {return list.hasNext();}
  public ArrayList next() {return nulls(list.next());}
  public boolean isMemoryOnly() {return !list.isSwapped();}
  public DataIF cloneData() {return new SwapData(list.cloneSwapVector());}

  public DataIF sort(Comparator comparator) {
    ArrayList rows=new ArrayList();
    // beforeFirst resets the list's own read cursor, so a sort moves the position of any walk
    // through next() that is under way.
    beforeFirst();
    while (hasNext()) rows.add(next());
    Collections.sort(rows,comparator);
    SwapList sorted=new SwapList(list.getFields(),list.getSwapType());
    for (Object row : rows) sorted.add(row);
    sorted.flush();
    return new SwapData(sorted);
  }

  /**
   * Collections.replaceAll changes the list it is given rather than a copy; a null row is returned
   * as null.
   */
  private static ArrayList nulls(Object row) {
    ArrayList r=(ArrayList)row;
    if (r!=null) Collections.replaceAll(r,null,NullValue.getNullValue());
    return r;
  }
}
