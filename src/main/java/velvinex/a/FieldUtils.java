package velvinex.a;

import com.syroZo.Columns;

public class FieldUtils {
  /** One field a column: its name, and the java.sql.Types code of its kind. */
  public static Field[] fromColumns(Columns cols) {
    Field[] fields=new Field[cols.size()];
    for (int i=0;i<fields.length;i++) fields[i]=new SimpleField(cols.get(i).getName(),cols.get(i).getSQLType());
    return fields;
  }
}
