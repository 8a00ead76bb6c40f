/*
 * Looks up the rule mapping stored under a name and checks a data map against it; a name with no
 * mapping counts as passing.
 */
package com.flipkart.ruleengine;

import com.flipkart.ruleengine.exception.InvalidValueException;
import com.flipkart.ruleengine.exception.MissingValueException;
import com.flipkart.ruleengine.exception.ValueTypeMismatchException;
import com.flipkart.ruleengine.rule.RuleMap;
import com.flipkart.ruleengine.rule.RuleMapping;

import java.util.Map;

public class RuleEngine
{	
	public static boolean validateRules(String name, Map<String, Object> data, RuleMap ruleMap) throws MissingValueException, ValueTypeMismatchException, InvalidValueException 
	{
		RuleMapping ruleMapping = ruleMap.get(name);
		// Unknown names pass rather than fail, so a name absent from the rule map never rejects
		// data.
		if (ruleMapping == null) {
			return true;
		}
		
		return ruleMapping.validateRules(data);
	} 
}
