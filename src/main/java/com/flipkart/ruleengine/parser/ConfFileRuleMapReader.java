/*
 * Reads rule mappings line by line from a text file, each line holding a name, a colon and a rule
 * string.
 */
package com.flipkart.ruleengine.parser;

import java.io.File;
import java.util.Scanner;

public class ConfFileRuleMapReader implements RuleMapReader
{
	private Scanner scanner;
	
	public ConfFileRuleMapReader(String filePath) 
	{
		try {
			scanner = new Scanner(new File(filePath));
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public boolean hasMoreMappings() {
		return scanner.hasNextLine();
	}

	public RawRuleMapping getNextMapping()
	{
		if (!hasMoreMappings()) {
			return null;
		}
		
		String line = scanner.nextLine();
		// Only the text between the first and second colon is kept as the rule; 'a:' and 'a: '
		// both yield null because the rule is missing or empty after trimming.
		String title = line.split(":")[0].trim();
		if (line.split(":").length > 1) {
			String rule = line.split(":")[1].trim();
			
			if (rule.length() > 0) {
				return new RawRuleMapping(title, rule);
			}
		}
		
		// A null result has still consumed the line, so callers skip it and keep reading.
		return null;
	}
}
