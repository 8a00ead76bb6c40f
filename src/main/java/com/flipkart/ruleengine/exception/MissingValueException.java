/*
 * Checked exception thrown when data lacks a parameter that a rule refers to.
 */
package com.flipkart.ruleengine.exception;

public class MissingValueException extends Exception
{
	private static final long serialVersionUID = 1L;

	public MissingValueException(){}
	
	public MissingValueException(String message){
		super(message);
	}
}
