/*
 * Checked exception with an optional message; serialVersionUID is fixed at 1.
 */
package com.flipkart.ruleengine.exception;

public class InvalidValueException extends Exception
{
	private static final long serialVersionUID = 1L;

	public InvalidValueException(){}
	
	public InvalidValueException(String message){
		super(message);
	}
}
