package velvinex.utils;

import java.util.ArrayList;

public class d {
  /** A new list: first's items, then second's. */
  public static ArrayList a(ArrayList first, ArrayList second) {
    ArrayList list=new ArrayList(first);
    list.addAll(second);
    return list;
  }
}
