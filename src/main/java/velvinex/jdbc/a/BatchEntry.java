package velvinex.jdbc.a;

import java.util.Hashtable;

/** A batch entry: the SQL and its parameters (null for none). */
public class BatchEntry {
  private final String sql;
  private final Hashtable params;

  public BatchEntry(String sql) {this(sql,null);}

  public BatchEntry(String sql, Hashtable params) {this.sql=sql; this.params=params;}

  public String getSql() {return sql;}

  public Hashtable getParams() {return params;}
}
