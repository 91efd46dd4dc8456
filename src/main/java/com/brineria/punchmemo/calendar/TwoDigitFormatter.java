/*
 * Formats ints as at least two digits with a leading zero, reusing one StringBuilder-backed
 * Formatter and argument array across calls.
 */
package com.brineria.punchmemo.calendar;

import java.util.Formatter;

/**
 * Formats a value as a zero-padded two-digit string.
 */
final class TwoDigitFormatter implements NumberFormatter
{
	private StringBuilder	builder	= new StringBuilder();

	private Formatter formatter = new Formatter(builder);

	private Object[] formatArgs = new Object[1];
	
	@Override
	public final String format(int value)
	{
		formatArgs[0] = value;
		// Clearing the shared builder first keeps earlier results out of the output; for example,
		// 7 gives 07 and 123 stays 123.
		builder.delete(0, builder.length());
		formatter.format("%02d", formatArgs);
		return formatter.toString();
	}
};
