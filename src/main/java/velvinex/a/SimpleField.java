/*
 * A concrete field that just stores the given name and java.sql.Types code.
 */
package velvinex.a;

public class SimpleField extends Field {
  public SimpleField(String name, int sqlType) {this.name=name; this.type=sqlType;}
}
