/*
 * Immutable holder of one parameter name, read back through its getter.
 */
package com.flipkart.ruleengine.value;

public class Parameter
{
	private String parameterName;
	
	public Parameter(String parameterName)
	{
		this.parameterName = parameterName;
	}
	
	public String getParameterName() {
		return parameterName;
	}
}
