/*
 * Before each test, writes four rule lines to a temporary conf file and parses them into a RuleMap
 * through ConfFileRuleMapReader and RuleMapParser; the tests then assert RuleEngine.validateRules
 * results and exceptions for data maps built with data().
 */
package com.flipkart.ruleengine;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.flipkart.ruleengine.exception.InvalidValueException;
import com.flipkart.ruleengine.exception.MissingValueException;
import com.flipkart.ruleengine.exception.ValueTypeMismatchException;
import com.flipkart.ruleengine.parser.ConfFileRuleMapReader;
import com.flipkart.ruleengine.parser.RuleMapParser;
import com.flipkart.ruleengine.rule.RuleMap;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RuleEngineTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	
	private RuleMap ruleMap;
	
	@Before
	public void loadRules() throws Exception
	{
		File conf = folder.newFile("rules.conf");
		// shipping has two lines, and the tests expect a pass when any one line has all its
		// conditions true: UK with express true passes, UK with express false fails.
		Files.write(conf.toPath(), ("shipping: country = IN|US, weight ! 0\n"
				+ "shipping: express = true\n"
				+ "discount: price = 9.5, limit = $quantity\n"
				+ "cap: limit = 10|$quantity, note ! $previous\n").getBytes());
		ruleMap = RuleMapParser.parse(new ConfFileRuleMapReader(conf.getPath()));
	}
	
	@Test
	public void validatesDataAgainstNamedRules() throws Exception
	{
		assertTrue(RuleEngine.validateRules("shipping", data("country", "US", "weight", 2L, "express", false), ruleMap));
		assertFalse(RuleEngine.validateRules("shipping", data("country", "UK", "weight", 2L, "express", false), ruleMap));
		// A rule name absent from the map validates to true, even with empty data.
		assertTrue(RuleEngine.validateRules("unknown", data(), ruleMap));
	}
	
	@Test
	public void comparesTypedValuesAndParameterReferences() throws Exception
	{
		assertFalse(RuleEngine.validateRules("shipping", data("country", "IN", "weight", 0L, "express", false), ruleMap));
		assertTrue(RuleEngine.validateRules("shipping", data("country", "UK", "weight", 0L, "express", true), ruleMap));
		// A Float 9.5f passes price = 9.5, and $quantity is read from the data, so limit must
		// equal quantity.
		assertTrue(RuleEngine.validateRules("discount", data("price", 9.5f, "limit", 3L, "quantity", 3L), ruleMap));
		assertFalse(RuleEngine.validateRules("discount", data("price", 9.5, "limit", 3L, "quantity", 4L), ruleMap));
	}
	
	@Test
	public void comparesNullDataAndMixedAlternatives() throws Exception
	{
		// A null weight passes weight ! 0, while a null country matches neither IN nor US.
		assertTrue(RuleEngine.validateRules("shipping", data("country", "IN", "weight", null, "express", false), ruleMap));
		assertFalse(RuleEngine.validateRules("shipping", data("country", null, "weight", 2L, "express", false), ruleMap));
		assertTrue(RuleEngine.validateRules("cap", data("limit", 3L, "quantity", 3L, "note", null, "previous", "x"), ruleMap));
		// Expected false with note and previous both null, against true when previous is x.
		assertFalse(RuleEngine.validateRules("cap", data("limit", 10L, "quantity", null, "note", null, "previous", null), ruleMap));
	}
	
	@Test(expected = MissingValueException.class)
	public void missingParameterIsAnError() throws Exception
	{
		// discount refers to $quantity, which this data leaves out.
		RuleEngine.validateRules("discount", data("price", 9.5, "limit", 3L), ruleMap);
	}
	
	@Test(expected = ValueTypeMismatchException.class)
	public void typeMismatchIsAnError() throws Exception
	{
		// A String price against the numeric rule value raises ValueTypeMismatchException.
		RuleEngine.validateRules("discount", data("price", "9.5", "limit", 3L, "quantity", 3L), ruleMap);
	}
	
	@Test(expected = InvalidValueException.class)
	public void integerDataIsInvalid() throws Exception
	{
		// limit given as an Integer, not a Long as elsewhere, is expected to raise
		// InvalidValueException.
		RuleEngine.validateRules("discount", data("price", 9.5, "limit", 3, "quantity", 3L), ruleMap);
	}
	
	private static Map<String, Object> data(Object... keysAndValues)
	{
		// HashMap accepts the null values the tests pass; arguments alternate key and value, so an
		// odd count throws.
		Map<String, Object> data = new HashMap<String, Object>();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			data.put((String)keysAndValues[i], keysAndValues[i + 1]);
		}
		return data;
	}
}
