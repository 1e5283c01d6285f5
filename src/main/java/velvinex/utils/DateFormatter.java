package velvinex.utils;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Formats dates as "yyyy-MM-dd HH:mm:ss" and parses that form or "yyyy-MM-dd".
 */
public class DateFormatter implements Serializable {
  private static final String FULL="yyyy-MM-dd HH:mm:ss";

  public String format(Date date) {return new SimpleDateFormat(FULL).format(date);}

  public Date parse(String text) throws ParseException {
    text=text.trim();
    return new SimpleDateFormat(text.length()>10?FULL:"yyyy-MM-dd").parse(text);
  }
}
