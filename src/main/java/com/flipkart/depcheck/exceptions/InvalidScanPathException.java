/*
 * Checked exception carrying only a message, with no fields of its own.
 */
package com.flipkart.depcheck.exceptions;

@SuppressWarnings("serial")
public class InvalidScanPathException extends Exception {
  public InvalidScanPathException(String msg) {
    super(msg);
  }
}
