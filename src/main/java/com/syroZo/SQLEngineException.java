/*
 * Checked exception for engine errors, such as failed conversions or an invalid ORDER BY position.
 */
package com.syroZo;

public class SQLEngineException extends Exception {
  public SQLEngineException(String message) {super(message);}
}
