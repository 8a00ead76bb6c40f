/*
 * Contract for a binary comparison between a data value on the left and a rule value on the right,
 * returning whether it holds.
 */
package com.flipkart.ruleengine.operation;

import com.flipkart.ruleengine.exception.InvalidValueException;
import com.flipkart.ruleengine.exception.ValueTypeMismatchException;

public interface Operation
{
	boolean evalute(Object left, Object right) throws ValueTypeMismatchException, InvalidValueException;
}
