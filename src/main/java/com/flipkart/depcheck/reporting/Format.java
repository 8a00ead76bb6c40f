/*
 * Lists the output formats available for reporting; JSON is the only constant.
 */
package com.flipkart.depcheck.reporting;

public enum Format
{
	JSON;
}
