package velvinex.a;

/**
 * A field: its name and its java.sql.Types code.
 */
public abstract class Field {
  protected String name;
  protected int type;

  public String getName() {return name;}

  /** The java.sql.Types code. */
  public int getType() {return type;}
}
