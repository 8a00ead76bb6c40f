/*
 * Checks a data map against a list of RuleComponents, all of which must match. A component matches
 * when any of its values satisfies its operation against the data value for its parameter. Values
 * written as Parameter references are looked up in the same map, so one field can be compared with
 * another.
 */
package com.flipkart.ruleengine.rule;

import com.flipkart.ruleengine.exception.InvalidValueException;
import com.flipkart.ruleengine.exception.MissingValueException;
import com.flipkart.ruleengine.exception.ValueTypeMismatchException;
import com.flipkart.ruleengine.value.Parameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Rule
{
	private List<RuleComponent> components = new ArrayList<RuleComponent>();
	
	public void addRuleComponent(RuleComponent ruleComponent)
	{
		components.add(ruleComponent);
	}

	public boolean isValid(Map<String, Object> data) throws MissingValueException, ValueTypeMismatchException, InvalidValueException 
	{
		// Runs first and may rewrite the caller's map, replacing Float values with Double so they
		// compare with decimals parsed from rule text.
		validateData(data);
		
		for (RuleComponent component : components) {
			Object leftValue = fetchParameterValue(component.getParameter(), data);

			ArrayList<Object> values = component.getValues();
			boolean foundMatched = false;
			for (Object value : values) {
				// A Parameter is replaced by the referenced data value; e.g. 'a = $b' with a=2 and
				// b=2 compares Long 2 with Long 2.
				if (value instanceof Parameter) {
					String parameter = ((Parameter)value).getParameterName();
					Object rightValue = fetchParameterValue(parameter, data);
					if (component.isValid(leftValue, rightValue)) {
						foundMatched = true;
						break;
					}
				}
				else {
					if (component.isValid(leftValue, value)) {
						foundMatched = true;
						break;
					}
				}
			}
			
			// Returns on the first failing component, so later components go unchecked and their
			// missing parameters are not reported.
			if (!foundMatched) {
				return false;
			}
		}

		return true;
	}
	
	/**
	 * Only String, Long, Double, Boolean and null are accepted; Integer data such as 5 throws,
	 * because integers in rules parse as Long.
	 */
	private void validateData(Map<String, Object> data) throws InvalidValueException 
	{
		for (String dataKey : data.keySet()) {
			Object dataValue = data.get(dataKey);
			
			if (dataValue == null) {
				continue;
			}
			
			if (dataValue instanceof Float) {
				data.put(dataKey, ((Float)dataValue).doubleValue());
			}
			else if (!(dataValue instanceof String) && !(dataValue instanceof Long) && 
					!(dataValue instanceof Double) && !(dataValue instanceof Boolean)) {
				throw new InvalidValueException("Value type is invalid for prameter \"" + dataKey + "\"");
			}
		}
	}

	/**
	 * containsKey separates a key mapped to null, whose null is returned, from an absent key,
	 * which throws.
	 */
	private Object fetchParameterValue(String paramName, Map<String, Object> data) throws MissingValueException {
		if (!data.containsKey(paramName)) {
			throw new MissingValueException("Provided data does not contain pramater \"" + paramName + "\"");
		}
		
		return data.get(paramName);
	}
}
