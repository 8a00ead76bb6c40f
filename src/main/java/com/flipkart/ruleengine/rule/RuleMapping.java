/*
 * Groups alternative Rules under one name: data passes when any Rule accepts it, tried in
 * insertion order.
 */
package com.flipkart.ruleengine.rule;

import com.flipkart.ruleengine.exception.InvalidValueException;
import com.flipkart.ruleengine.exception.MissingValueException;
import com.flipkart.ruleengine.exception.ValueTypeMismatchException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RuleMapping
{
	private String name = null;
	private List<Rule> rules = new ArrayList<Rule>();
	
	public RuleMapping(String name) {
		this.name = name;
	}
	
	public void addRule(Rule rule)
	{
		rules.add(rule);
	}
	
	/**
	 * An empty list yields false, and an exception from an earlier rule stops the check before
	 * later rules that might have passed.
	 */
	public boolean validateRules(Map<String, Object> data) throws MissingValueException, ValueTypeMismatchException, InvalidValueException 
	{
		for (Rule rule : rules) {
			if (rule.isValid(data)) {
				return true;
			}
		}
		
		return false;
	}
	
	public String getName() {
		return name;
	}
}
