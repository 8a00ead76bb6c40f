/*
 * Checked exception that always carries the same fixed message.
 */
package com.flipkart.depcheck.exceptions;

@SuppressWarnings("serial")
public class NothingToScanException extends Exception {
  public NothingToScanException() {
    super("No path provided for scanning");
  }
}
