package velvinex.a;

import com.syroZo.Columns;

public class j {
  /** One field a column: its name, and the java.sql.Types code of its kind. */
  public static g[] a(Columns cols) {
    g[] fields=new g[cols.size()];
    for (int i=0;i<fields.length;i++) fields[i]=new e(cols.get(i).getName(),cols.get(i).getSQLType());
    return fields;
  }
}
