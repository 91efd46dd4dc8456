package com.brineria.punchmemo.csv;

import java.io.Closeable;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

/**
 * Writes records as comma separated, double-quoted lines.
 */
public final class CsvWriter implements Closeable 
{
    private CsvDialect   dialect = new DefaultCsvDialect();
    private PrintWriter  printer;
    private Writer       out;
    private char         delimiter;
    private char         quoteChar;
    private char         escapeChar;
    private String       lineEnd;

    /**
     * @param writer  the writer to write to
     * @param lineEnd line terminator
     */
    private CsvWriter(Writer writer, String lineEnd) {
        this.out = writer;
        this.printer = new PrintWriter(writer);
        this.delimiter = ',';
        this.quoteChar = '\"';
        this.escapeChar = '\"';
        this.lineEnd = lineEnd;
    }

    /**
     * @param writer the writer to write to
     * @param b      not used
     */
    public CsvWriter(final Writer writer, final byte b) {
        // The byte, char and short overloads only forward. Every instance ends up with ','
        // delimiter, '"' for quoting and escaping, and "\n" line ends.
        this(writer, '\0');
    }

    private CsvWriter(final Writer writer, final char c) {
    	this(writer, (short)0);
    }
    
    private CsvWriter(final Writer writer, final short n) {
    	this(writer);
    }

    private CsvWriter(final Writer writer) {
    	this(writer, "\n");
    }
    
    /**
     * Writes an array of field values as one record, followed by a single line end.
     * Does nothing for a null array; a null field is written as an empty, unquoted value.
     * Every other field is quoted, and quote characters inside it are escaped.
     * 
     * @param values
     */
    public void writeRecord(String[] values) {
        if (values == null) {
            return;
        }

        StringBuilder sb = new StringBuilder(128);
        for (int i = 0; i < values.length; i++) {
            if (i != 0) {
                sb.append(this.delimiter);
            }

            String value = values[i];
            if (value != null) {
                // quoteChar is always '"' here, so every non-null field is quoted. A zero
                // quoteChar would write fields bare.
                if (quoteChar != 0) {
                    sb.append(this.quoteChar);
                }

                //  If the field (ie, value) contains a quote, place an escape character in front of it.
                boolean needsEscape = value.indexOf(this.quoteChar) != -1 || value.indexOf(this.escapeChar) != -1;

                // With escapeChar equal to quoteChar, escaping doubles each quote: a"b is written
                // as "a""b".
                sb.append(needsEscape ? quoteValue(value) : value);

                if (quoteChar != 0) {
                    sb.append(this.quoteChar);
                }
            }
        }

        sb.append(this.lineEnd);
        // PrintWriter never throws on write errors; a failed write only shows through
        // checkError().
        this.printer.write(sb.toString());			//add the line to the file
    }

    private StringBuilder quoteValue(String value) {
        StringBuilder sb = new StringBuilder(128);

        //  Put the escape character in front of every quote or escape character in the field.
        for (int j = 0; j < value.length(); j++) {
            char nextChar = value.charAt(j);

            // escapeChar equals quoteChar, so this first branch catches every quote. Each quote is
            // doubled once, not twice.
            if (this.escapeChar != 0 && nextChar == this.quoteChar) {
                sb.append(this.escapeChar).append(nextChar);
            }
            else if (this.escapeChar != 0 && nextChar == this.escapeChar) {
                sb.append(this.escapeChar).append(nextChar);
            }
            else {
                sb.append(nextChar);
            }
        }

        return sb;
    }

    /**
     * Flushes and closes the printer and the underlying writer.
     */
    public void close() throws IOException {
        this.printer.flush();
        this.printer.close();
        
        // printer wraps out, so out has already been closed through printer. This second close
        // must be harmless on a closed writer.
        this.out.close();
    }
}
