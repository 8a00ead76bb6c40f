/*
 * Checked exception whose only content is the message passed in.
 */
package com.flipkart.depcheck.exceptions;

@SuppressWarnings("serial")
public class BadRequestException extends Exception {
  public BadRequestException(String msg) {
    super(msg);
  }
}
