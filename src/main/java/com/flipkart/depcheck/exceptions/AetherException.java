/*
 * Checked exception whose only content is the message passed in.
 */
package com.flipkart.depcheck.exceptions;

@SuppressWarnings("serial")
public class AetherException extends Exception {
  public AetherException(String msg) {
    super(msg);
  }
}
