/*
 * Holds one condition: a data parameter name, the comparison operation and the rule values it may
 * be compared against, with equality as the default operation.
 */
package com.flipkart.ruleengine.rule;

import com.flipkart.ruleengine.exception.InvalidValueException;
import com.flipkart.ruleengine.exception.ValueTypeMismatchException;
import com.flipkart.ruleengine.operation.EqualsOperation;
import com.flipkart.ruleengine.operation.Operation;

import java.util.ArrayList;

public class RuleComponent
{
	private String parameter = null;
	private Operation operation = new EqualsOperation();
	private ArrayList<Object> values = new ArrayList<Object>();
	
	/**
	 * An empty value list skips the loop and gives false.
	 */
	public boolean isValid(Object leftParameterValue) throws ValueTypeMismatchException, InvalidValueException 
	{
		if (values == null)
		{
			return true;
		}
		
		// Any single value in the list satisfying the operation is enough
		for (Object value : values) {
			if (operation.evalute(leftParameterValue, value)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Rule calls this form, passing each value itself so that Parameter references are first
	 * replaced by data values.
	 */
	public boolean isValid(Object leftParameterValue, Object rightParameterValue) throws ValueTypeMismatchException, InvalidValueException 
	{
		return operation.evalute(leftParameterValue, rightParameterValue);
	}
	
	public void setParameter(String parameter) {
		this.parameter = parameter;
	}
	
	public String getParameter() {
		return parameter;
	}
	
	public void setOperation(Operation operation) {
		this.operation = operation;
	}
	
	public void addValue(Object value) {
		values.add(value);
	}
	
	/**
	 * Returns the field's own list, so changes made by a caller affect this component.
	 */
	public ArrayList<Object> getValues() {
		return values;
	}
}
