/*
 * A record that returns the value array it was given without copying it; fields is only stored.
 */
package velvinex.a;

public class SimpleRecord implements FieldRecord {
  private Field[] fields;
  private Object[] values;

  public SimpleRecord(Field[] fields, Object[] values) {this.fields=fields; this.values=values;}

  public Object[] getValues() {return values;}
}
