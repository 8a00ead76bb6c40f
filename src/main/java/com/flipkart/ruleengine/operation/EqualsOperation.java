/*
 * Tests a data value against one rule value for equality, after checking that the pair can be
 * compared. A list on the right means membership, null matches only null, and otherwise both sides
 * must share a class.
 */
package com.flipkart.ruleengine.operation;

import com.flipkart.ruleengine.exception.InvalidValueException;
import com.flipkart.ruleengine.exception.ValueTypeMismatchException;
import com.flipkart.ruleengine.value.Parameter;

import java.util.List;

public class EqualsOperation implements Operation
{
	public boolean evalute(Object left, Object right) throws ValueTypeMismatchException, InvalidValueException
	{
		validateValues(left, right);
		// Membership uses the list's equals, so a Long 5 does not match a Double 5.0 in the list.
		if (right instanceof List) {
			return ((List<?>)right).contains(left);
		}
		else if(left == null || right == null ) {
			return left == right;
		}
		else if (left instanceof String) {
			return ((String)left).equals(right);
		}
		else if (left instanceof Long) {
			return Long.compare((Long)left, (Long)right) == 0;
		}
		else if (left instanceof Double) {
			// Primitive comparison, so NaN never equals NaN and 0.0 equals -0.0.
			return ((Double)left).doubleValue() == ((Double)right).doubleValue();
		}
		else if (left instanceof Boolean) {
			return ((Boolean)left).booleanValue() == ((Boolean)right).booleanValue();
		}

		// Same-class values of any type not listed above fall through to false.
		return false;
	}
	
	/**
	 * Parameter references must already be resolved to data values, and a list is only allowed on
	 * the right; e.g. left Long 3 with right Double 3.0 throws a mismatch instead of returning
	 * false.
	 */
	private void validateValues(Object left, Object right) throws InvalidValueException, ValueTypeMismatchException
	{
		if (left instanceof List || left instanceof Parameter || right instanceof Parameter) {
			throw new InvalidValueException("Invalid value type");
		}
		else if (!(right instanceof List) && left != null && right != null && left.getClass() != right.getClass()) {
			throw new ValueTypeMismatchException("Type of left and right values don't match");
		}
	}
}
