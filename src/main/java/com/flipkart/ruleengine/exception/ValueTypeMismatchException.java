/*
 * Checked exception thrown when an operation compares two non-null values of different classes.
 */
package com.flipkart.ruleengine.exception;

public class ValueTypeMismatchException extends Exception
{
	private static final long serialVersionUID = 1L;

	public ValueTypeMismatchException(){}
	
	public ValueTypeMismatchException(String message){
		super(message);
	}
}
