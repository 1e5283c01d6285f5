package velvinex.utils;

import java.util.ArrayList;

public class ListUtils {
  /** A new list: first's items, then second's. */
  public static ArrayList concat(ArrayList first, ArrayList second) {
    ArrayList list=new ArrayList(first);
    list.addAll(second);
    return list;
  }
}
