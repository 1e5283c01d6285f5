package velvinex.a;

public class e extends g {
  public e(String name, int sqlType) {this.name=name; this.type=sqlType;}
}
