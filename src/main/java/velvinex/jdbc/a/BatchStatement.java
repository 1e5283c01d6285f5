package velvinex.jdbc.a;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;

/** A statement that queues batch entries with their parameters. */
public interface BatchStatement extends Statement {
  void addBatch(String sql, Hashtable params) throws SQLException;
}
