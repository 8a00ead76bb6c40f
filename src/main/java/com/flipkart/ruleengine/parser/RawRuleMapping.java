/*
 * Immutable pair of a rule name and its rule text, both kept as given.
 */
package com.flipkart.ruleengine.parser;

public class RawRuleMapping
{
	private String name;
	private String rule;
	
	public RawRuleMapping(String name, String rule)
	{
		this.name = name;
		this.rule = rule;
	}
	
	public String getName() {
		return name;
	}
	
	public String getRule() {
		return rule;
	}
}
