package velvinex.a;

/**
 * A record of fields.
 */
public interface FieldRecord {
  /** The record's values, one per field. */
  Object[] getValues();
}
