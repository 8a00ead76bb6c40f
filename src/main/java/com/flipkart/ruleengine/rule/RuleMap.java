/*
 * Stores RuleMappings by name in a HashMap; adding an existing name replaces the earlier mapping,
 * and get returns null for unknown names.
 */
package com.flipkart.ruleengine.rule;

import java.util.HashMap;
import java.util.Map;

public class RuleMap
{
	private Map<String, RuleMapping> rules = new HashMap<String, RuleMapping>();
	
	public void add(String name, RuleMapping ruleMapping)
	{
		rules.put(name, ruleMapping);
	}
	
	public RuleMapping get(String name) {
		return rules.get(name);
	}
	
	public int count() {
		return rules.size();
	}
}
