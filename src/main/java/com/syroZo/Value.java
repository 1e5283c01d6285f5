/*
 * Pairs a value with a kind number that indexes CLASSES, and supplies the conversions and ordering
 * used for column values. kindOf infers the kind of an object. convert turns an object into a
 * given kind and wraps any failure in SQLEngineException. compare orders two values, first
 * converting text to the kind of the other side.
 */
package com.syroZo;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import velvinex.utils.DateFormatter;

/**
 * A value with its column kind (see Column). SQL NULL is NullValue and keeps the kind it has.
 */
public class Value implements Serializable {
  static final Class[] CLASSES={String.class,Float.class,Integer.class,Date.class,Long.class,Double.class,Object.class};
  private Object obj;
  private int type;

  public Value(Object obj) {this(obj,kindOf(obj));}

  public Value(Object obj, int type) {
    this.obj=obj==null?NullValue.getNullValue():obj;
    this.type=type;
  }

  /**
   * String, null and NullValue are kind 0. Other values take the first matching class from 1 to 5,
   * any other Number such as BigDecimal counts as Double (5), and everything else is 6.
   */
  static int kindOf(Object obj) {
    if (obj==null || obj instanceof NullValue || obj instanceof String) return 0;
    for (int k=1;k<6;k++)
      if (CLASSES[k].isInstance(obj)) return k;
    return obj instanceof Number?5:6;
  }

  public Object getObject() {return obj;}
  public int getType() {return type;}
  public boolean isNull() {return obj instanceof NullValue;}
  public Class getValueClass() {return isNull()?CLASSES[type]:obj.getClass();}
  public String toString() {return obj.toString();}

  public void convertType(int kind, DateFormatter formatter) throws SQLEngineException {
    // A NULL keeps its NullValue but still takes the new kind.
    if (!isNull()) obj=convert(obj,kind,formatter);
    type=kind;
  }

  static Object convert(Object obj, int kind, DateFormatter formatter) throws SQLEngineException {
    try {
      if (kind==0) return obj instanceof Date?formatter.format((Date)obj):obj.toString();
      if (kind==6 || kind==3 && obj instanceof Date) return obj;
      if (kind==3) return obj instanceof Number?new Date(((Number)obj).longValue()):formatter.parse(obj.toString());
      // Text is trimmed and parsed through BigDecimal, so " 42 " converted to kind 2 gives 42; a
      // Date uses its millisecond time.
      Number n=obj instanceof Number?(Number)obj:obj instanceof Date?(Number)((Date)obj).getTime():new BigDecimal(obj.toString().trim());
      switch (kind) {
        case 1: return n.floatValue();
        case 2: return n.intValue();
        case 4: return n.longValue();
        default: return n.doubleValue();
      }
    }
    catch (Exception ex) {
      // Any failure is reported this way: "abc" converted to kind 2 gives "Can't convert 'abc' to
      // Integer".
      throw new SQLEngineException("Can't convert '"+obj+"' to "+CLASSES[kind].getSimpleName());
    }
  }

  /**
   * Orders NULL first, numbers by value, dates by time, a text against a number or date converted
   * to it, and other values as text.
   */
  static int compare(Object a, Object b) throws SQLEngineException {
    // NULL sorts before everything else and equals another NULL: NULL against 5 gives 0-1 = -1.
    if (a instanceof NullValue || b instanceof NullValue) return (a instanceof NullValue?0:1)-(b instanceof NullValue?0:1);
    // Text is converted to the other value's kind, so "10" against 9 compares 10 with 9 as numbers
    // and gives 1, not the text order.
    if (a instanceof String && !(b instanceof String)) a=convert(a,kindOf(b),new DateFormatter());
    if (b instanceof String && !(a instanceof String)) b=convert(b,kindOf(a),new DateFormatter());
    if (a instanceof Number && b instanceof Number) return Double.compare(((Number)a).doubleValue(),((Number)b).doubleValue());
    if (a instanceof Date && b instanceof Date) return ((Date)a).compareTo((Date)b);
    return a.toString().compareTo(b.toString());
  }
}
