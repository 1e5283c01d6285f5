/*
 * Callback run when a table record changes; it may throw any exception.
 */
package com.syroZo;

public interface SQLTableListener {
  void recordChanged(RecordEvent event) throws Exception;
}
