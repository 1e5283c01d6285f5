package com.syroZo;

import java.io.Serializable;
import java.util.regex.Pattern;

/**
 * A condition: AND, OR, NOT of conditions, or a comparison, LIKE or IS [NOT] NULL of expressions.
 * compareSupportNull gives TRUE, FALSE or null for unknown, as SQL's three-valued logic does.
 */
public class Cond implements Serializable {
  static final int AND=0, OR=1, NOT=2, COMPARE=3, LIKE=4, IS_NULL=5;
  private int type;
  private Cond a, b;
  private Func l, r;
  private String op;

  Cond(int type, Cond a, Cond b) {this.type=type; this.a=a; this.b=b;}

  /** op is the comparison operator, or "NOT" for IS NOT NULL. */
  Cond(int type, Func l, Func r, String op) {this.type=type; this.l=l; this.r=r; this.op=op;}

  public Boolean compareSupportNull(SQLTable table, Record rec) throws Exception {
    if (type<=OR) {
      // Both sides run, so aggregates in either one see every row.
      Boolean x=a.compareSupportNull(table,rec), y=b.compareSupportNull(table,rec);
      Boolean decisive=type==OR;
      if (decisive.equals(x) || decisive.equals(y)) return decisive;
      return x==null || y==null?null:!decisive;
    }
    if (type==NOT) {
      Boolean x=a.compareSupportNull(table,rec);
      return x==null?null:!x;
    }
    Value x=l.exec(table,rec);
    if (type==IS_NULL) return x.isNull()!=(op!=null);
    Value y=r.exec(table,rec);
    if (x.isNull() || y.isNull()) return null;
    if (type==LIKE) return Pattern.matches(("\\Q"+y+"\\E").replace("%","\\E.*\\Q").replace("_","\\E.\\Q"),x.toString());
    int c=Value.compare(x.getObject(),y.getObject());
    switch (op) {
      case "=": return c==0;
      case "<": return c<0;
      case ">": return c>0;
      case "<=": return c<=0;
      case ">=": return c>=0;
      default: return c!=0;
    }
  }

  public void reset() {
    if (a!=null) a.reset();
    if (b!=null) b.reset();
    if (l!=null) l.reset();
    if (r!=null) r.reset();
  }
}
