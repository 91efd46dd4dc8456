package com.brineria.punchmemo.calendar;

/**
 * Formatter for values.
 */
public interface NumberFormatter
{
	/**
	 * Formats a value, e.g. by translating numbers into another locale's set of digits.
	 *
	 * @param value
	 *            The value that was set.
	 * @return A formatted string.
	 */
	String format(int value);
}
