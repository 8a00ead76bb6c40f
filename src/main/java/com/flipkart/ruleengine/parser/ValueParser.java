/*
 * Types one value token: true/false become Boolean, integer text becomes Long, decimal text
 * becomes Double, '$name' becomes a Parameter, and anything else stays a String.
 */
package com.flipkart.ruleengine.parser;

import com.flipkart.ruleengine.value.Parameter;

public class ValueParser
{
	public Object parseValue(String value)
	{
		if (value.equals("true") || value.equals("false")) {
			return Boolean.valueOf(value);
		}
		else if (value.matches("-?\\d+")) {
			return Long.valueOf(value);
		}
		else if (value.matches("-?\\d*\\.\\d+")) {
			return Double.valueOf(value);
		}
		else if (value.startsWith("$")) {
			return new Parameter(value.substring(1));
		}
		
		return value;
	}
}
