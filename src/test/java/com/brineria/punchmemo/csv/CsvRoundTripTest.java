/*
 * Writes two records with CsvWriter into a string, then reads them back with CsvReader. It checks
 * that quotes, a comma, an empty field and a line break inside a field come back unchanged. It
 * also checks that the reader gives null once the records run out.
 */
package com.brineria.punchmemo.csv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;
import java.io.StringWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CsvRoundTripTest {

	@Test
	public void rowsWrittenAreReadBackWithQuotesCommasAndLineBreaks() throws Exception {
		String[] first = { "title", "say \"hi\", then go", "" };
		String[] second = { "two\nlines", "x" };
		StringWriter out = new StringWriter();
		// Writer and reader get the same byte argument, so the test checks the two as a matched
		// pair, not against any outside format.
		CsvWriter writer = new CsvWriter(out, (byte) 0);
		writer.writeRecord(first);
		writer.writeRecord(second);
		writer.close();

		CsvReader reader = new CsvReader(new StringReader(out.toString()), (byte) 0);
		assertArrayEquals(first, reader.readRecord());
		assertArrayEquals(second, reader.readRecord());
		// Null, not an empty array, marks the end of input.
		assertNull(reader.readRecord());
		reader.close();
	}
}
