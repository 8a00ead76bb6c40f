package com.flipkart.ruleengine.parser;

/**
 * A source of raw name/rule pairs. The parser skips null results from getNextMapping and keeps
 * reading.
 */
public interface RuleMapReader
{
	boolean hasMoreMappings();
	RawRuleMapping getNextMapping();
}
