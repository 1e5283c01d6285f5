package velvinex.jdbc.a;

import com.syroZo.RecordEvent;
import com.syroZo.SQLTable;
import com.syroZo.SQLTableListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/** A connection's uncommitted row changes: per upper-cased table name, in the order made. */
public class f {
  private final LinkedHashMap<String,ArrayList<RecordEvent>> m=new LinkedHashMap<>();

  /** Keeps the changes a statement made to table. */
  public void a(String table, a listener) {
    if (!listener.e.isEmpty()) m.computeIfAbsent(table.toUpperCase(),k->new ArrayList<>()).addAll(listener.e);
  }

  /** Forgets table's changes. */
  public void a(String table) {m.remove(table.toUpperCase());}

  /** The changes kept; the caller clears it once it has written or dropped them. */
  public LinkedHashMap<String,ArrayList<RecordEvent>> b() {return m;}

  /** Records one statement's changes to one table; the flags are set by the statement. */
  public class a implements SQLTableListener {
    public boolean try_, new_, int_;
    public int byte_;
    final ArrayList<RecordEvent> e=new ArrayList<>();
    private boolean done;

    public a(SQLTable table) {}
    public void recordChanged(RecordEvent event) {if (!done) e.add(event);}

    /** Ends the recording: later events are ignored. */
    public void do_() {done=true;}
  }
}
