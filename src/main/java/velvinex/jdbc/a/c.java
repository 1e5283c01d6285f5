package velvinex.jdbc.a;

import java.util.Hashtable;

/** A batch entry: the SQL and its parameters (null for none). */
public class c {
  private final String sql;
  private final Hashtable params;

  public c(String sql) {this(sql,null);}

  public c(String sql, Hashtable params) {this.sql=sql; this.params=params;}

  public String a() {return sql;}

  public Hashtable if_() {return params;}
}
