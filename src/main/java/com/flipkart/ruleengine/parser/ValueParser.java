package com.flipkart.ruleengine.parser;

public class ValueParser
{
	public Object parseValue(String value)
	{
		return null;
	}
}
