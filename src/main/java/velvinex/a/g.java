package velvinex.a;

/**
 * A field: its name and its java.sql.Types code.
 */
public abstract class g {
  protected String name;
  protected int type;

  public String getName() {return name;}

  /** The java.sql.Types code. */
  public int a() {return type;}
}
