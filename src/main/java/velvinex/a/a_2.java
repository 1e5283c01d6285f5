package velvinex.a;

/**
 * A record of fields.
 */
public interface a_2 {
  /** The record's values, one per field. */
  Object[] for_();
}
