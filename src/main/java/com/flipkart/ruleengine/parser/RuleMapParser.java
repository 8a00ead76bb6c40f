/*
 * Builds a RuleMap from a reader. The comma-separated conditions on each raw mapping become one
 * Rule whose components must all hold, and mappings sharing a name collect their Rules as
 * alternatives under one RuleMapping. Each condition is 'param = v1 | v2' or 'param ! v1 | v2',
 * with values typed by ValueParser.
 */
package com.flipkart.ruleengine.parser;

import com.flipkart.ruleengine.operation.EqualsOperation;
import com.flipkart.ruleengine.operation.NotEqualsOperation;
import com.flipkart.ruleengine.rule.Rule;
import com.flipkart.ruleengine.rule.RuleComponent;
import com.flipkart.ruleengine.rule.RuleMap;
import com.flipkart.ruleengine.rule.RuleMapping;

public class RuleMapParser
{
	public static RuleMap parse(RuleMapReader reader)
	{
		RuleMap ruleMap = new RuleMap();
		
		while (reader.hasMoreMappings()) {
			RawRuleMapping rawRuleMapping = reader.getNextMapping();
			if (rawRuleMapping != null) {
				String rules = rawRuleMapping.getRule();
				
				Rule rule = new Rule();
				// Peels off one comma-separated condition per pass; e.g. 'a=1, b!2' yields 'a=1'
				// then 'b!2', and a trailing comma ends the loop because split drops the empty
				// tail.
				while (rules.length() > 0) {
					String ruleStr = rules.split(",")[0].trim();
					if (rules.split(",").length > 1) {
						int firstOccurrence = rules.indexOf(",");
						rules = rules.substring(firstOccurrence + 1);
					}
					else {
						rules = "";
					}
					
					RuleComponent ruleComponent = makeRuleComponent(ruleStr);
					// A condition that parses to nothing adds no component, so a line with none
					// leaves an empty Rule that accepts any data passing the type checks.
					if (ruleComponent != null) {
						rule.addRuleComponent(ruleComponent);
					}
				}

				String ruleName = rawRuleMapping.getName();
				// Reusing an existing mapping turns repeated lines with the same name into
				// alternatives, any one of which may pass.
				RuleMapping ruleMapping = ruleMap.get(ruleName);
				if (ruleMapping == null) {
					ruleMapping = new RuleMapping(ruleName);
				}
				ruleMapping.addRule(rule);
				ruleMap.add(ruleName, ruleMapping);
			}
		}
		
		return ruleMap;
	}
	
	private static RuleComponent makeRuleComponent(String ruleStr)
	{
		// '=' is tested first, so 'a!=b' becomes an equality on parameter 'a!' with value 'b'.
		if (ruleStr.split("=").length > 1) {
			return makeEqualRuleComponent(ruleStr);
		}
		
		if (ruleStr.split("!").length > 1) {
			return makeNotEqualRuleComponent(ruleStr);
		}
		
		return null;
	}
	
	/**
	 * Only the text between the first and second '=' is used as the value list, so 'a=b=c'
	 * compares against 'b'.
	 */
	private static RuleComponent makeEqualRuleComponent(String ruleStr) 
	{
		String parameter = ruleStr.split("=")[0].trim();
		if (ruleStr.split("=").length > 1) {
			String valuesStr = ruleStr.split("=")[1].trim();
			
			RuleComponent ruleComponent = new RuleComponent();
			ruleComponent.setParameter(parameter);
			ruleComponent.setOperation(new EqualsOperation());
			
			// The pipe is escaped because a bare '|' regex matches the empty string; e.g. '1 | x'
			// adds Long 1, then String 'x'.
			while (valuesStr.length() > 0) {
				String value = valuesStr.split("\\|")[0].trim();
				if (valuesStr.split("\\|").length > 1) {
					int firstOccurrence = valuesStr.indexOf("|");
					valuesStr = valuesStr.substring(firstOccurrence + 1);
				}
				else {
					valuesStr = "";
				}
				
				ruleComponent.addValue(new ValueParser().parseValue(value));
			}
			
			return ruleComponent;
		}
		
		return null;
	}
	
	/**
	 * Because a component passes when any one of its values satisfies the operation, 'a ! 1 | 2'
	 * accepts a = 1, since 1 differs from 2.
	 */
	private static RuleComponent makeNotEqualRuleComponent(String ruleStr)
	{
		String parameter = ruleStr.split("!")[0].trim();
		if (ruleStr.split("!").length > 1) {
			String valuesStr = ruleStr.split("!")[1].trim();
			
			RuleComponent ruleComponent = new RuleComponent();
			ruleComponent.setParameter(parameter);
			ruleComponent.setOperation(new NotEqualsOperation());
			
			while (valuesStr.length() > 0) {
				String value = valuesStr.split("\\|")[0].trim();
				if (valuesStr.split("\\|").length > 1) {
					int firstOccurrence = valuesStr.indexOf("|");
					valuesStr = valuesStr.substring(firstOccurrence + 1);
				}
				else {
					valuesStr = "";
				}
				
				ruleComponent.addValue(new ValueParser().parseValue(value));
			}
			
			return ruleComponent;
		}
		
		return null;
	}
}
