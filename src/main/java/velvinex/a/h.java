package velvinex.a;

public class h implements a_2 {
  private g[] fields;
  private Object[] values;

  public h(g[] fields, Object[] values) {this.fields=fields; this.values=values;}

  public Object[] for_() {return values;}
}
