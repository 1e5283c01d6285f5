package com.syroZo;

import java.io.Serializable;
import java.util.Vector;

/**
 * An expression node: a constant, an operation (+ - * /) on two nodes, or an aggregate (COUNT,
 * SUM, AVG, MIN, MAX) that accumulates across exec calls until reset(). Rows of an empty table
 * are never accumulated, so evaluating on one only finds the result's kind.
 */
public class Func implements Serializable {
  static final int CONSTANT=0, OPERATION=1, AGGREGATE=10, COLUMN=11;
  int type;
  char op;
  String name, alias;
  Func left, right;
  private Value value, acc;
  private int count;

  Func(int type) {this.type=type;}

  Func(Value value) {this(CONSTANT); this.value=value;}

  Func(char op, Func left, Func right) {this(OPERATION); this.op=op; this.left=left; this.right=right;}

  /** An aggregate; arg is null for COUNT(*). */
  Func(String name, Func arg) {this(AGGREGATE); this.name=name; left=arg;}

  public Value exec(SQLTable table, Record rec) throws Exception {
    if (type==CONSTANT) return value;
    if (type==OPERATION) return calc(op,left.exec(table,rec),right.exec(table,rec));
    Value v=left==null?null:left.exec(table,rec);
    if (table!=null && !table.isTableEmpty() && (v==null || !v.isNull())) {
      count++;
      if (v!=null && name.charAt(0)!='C' && (acc==null || name.equals("SUM") || name.equals("AVG") || Value.compare(v.getObject(),acc.getObject())*(name.equals("MIN")?-1:1)>0))
        acc=acc!=null && name.charAt(0)!='M'?calc('+',acc,v):v;
    }
    if (name.equals("COUNT")) return new Value(count);
    if (name.equals("AVG")) return new Value(acc==null?null:(Object)(((Number)acc.getObject()).doubleValue()/count),5);
    return acc!=null?acc:new Value(null,v==null?2:v.getType());
  }

  static Value calc(char op, Value a, Value b) throws SQLEngineException {
    if (op=='+' && (a.getType()==0 || b.getType()==0))
      return new Value(a.isNull() || b.isNull()?null:a.toString()+b, 0);
    boolean integral=(a.getType()==2 || a.getType()==4) && (b.getType()==2 || b.getType()==4);
    int kind=integral?Math.max(a.getType(),b.getType()):5;
    if (a.isNull() || b.isNull()) return new Value(null,kind);
    double x=((Number)Value.convert(a.getObject(),5,null)).doubleValue(), y=((Number)Value.convert(b.getObject(),5,null)).doubleValue();
    if (integral && op=='/' && y==0) throw new SQLEngineException("Division by zero");
    double r=op=='+'?x+y:op=='-'?x-y:op=='*'?x*y:integral?(long)x/(long)y:x/y;
    Value result=new Value(r);
    result.convertType(kind,null);
    return result;
  }

  /** The nodes of the given type (10 aggregates, 11 column references) in this expression. */
  public Vector scan(int nodeType) {
    Vector found=new Vector();
    if (type==nodeType) found.add(this);
    if (left!=null) found.addAll(left.scan(nodeType));
    if (right!=null) found.addAll(right.scan(nodeType));
    return found;
  }

  public String getAlias() {return alias;}

  public void reset() {
    acc=null;
    count=0;
    if (left!=null) left.reset();
    if (right!=null) right.reset();
  }

  public static void resetAllFunc(Vector funcs) {
    for (int i=0;i<funcs.size();i++) ((Func)funcs.get(i)).reset();
  }
}
