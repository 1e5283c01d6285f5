package velvinex.jdbc.a;

import com.syroZo.RecordEvent;
import com.syroZo.SQLTable;
import com.syroZo.SQLTableListener;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/** A connection's uncommitted row changes: per upper-cased table name, in the order made. */
public class ChangeLog {
  private final LinkedHashMap<String,ArrayList<RecordEvent>> changes=new LinkedHashMap<>();

  /** Keeps the changes a statement made to table. */
  public void add(String table, Recorder recorder) {
    if (!recorder.events.isEmpty()) changes.computeIfAbsent(table.toUpperCase(),k->new ArrayList<>()).addAll(recorder.events);
  }

  /** Forgets table's changes. */
  public void forget(String table) {changes.remove(table.toUpperCase());}

  /** The changes kept; the caller clears it once it has written or dropped them. */
  public LinkedHashMap<String,ArrayList<RecordEvent>> getChanges() {return changes;}

  /** Records one statement's changes to one table; the flags are set by the statement. */
  public class Recorder implements SQLTableListener {
    public boolean inserted, updated, deleted;
    public int insertCount;
    final ArrayList<RecordEvent> events=new ArrayList<>();
    private boolean done;

    public Recorder(SQLTable table) {}
    public void recordChanged(RecordEvent event) {if (!done) events.add(event);}

    /** Ends the recording: later events are ignored. */
    public void finish() {done=true;}
  }
}
