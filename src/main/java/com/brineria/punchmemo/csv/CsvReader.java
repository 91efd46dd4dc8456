package com.brineria.punchmemo.csv;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;

/**
 * Reads a CSV source by line, and presents the fields of a record as an array to the caller.
 * A record spanning several lines (an open quoted field) is joined by the line parser.
 *
 * @see CsvLineParser
 */
public final class CsvReader implements Closeable {
	
    private CsvLineParser parser;
    private BufferedReader reader;
    private boolean skipped;
    private boolean hasMore = true;
    /**
     * Always 0 through the constructors, so the skip loop in readRecord reads no lines.
     */
    private int skipLines;

    /**
     * @param reader     the reader to an underlying CSV source.
     */
    private CsvReader(Reader reader) {
        this.reader = new BufferedReader(reader);    //  buffer the data
        this.parser = new CsvLineParser();
        this.skipLines = 0;
    }
    
    private CsvReader(final Reader reader, final short n) {
    	this(reader);
    }

    private CsvReader(final Reader reader, final char c) {
    	this(reader, (short)0);
    }
    
    /**
     * @param reader    The reader to an underlying CSV source. 
     * @param skipLines not used
     */
    public CsvReader(Reader reader, byte skipLines) {
        // The skipLines argument is ignored; the char and short overloads only forward.
        this(reader, '\0');
    }

    /**
     * Reads the next record and converts it to a string array.
     *
     * @return A string array with each comma-separated element as a separate entry.
     * @throws IOException If bad things happen during the read
     */
    public String[] readRecord() throws IOException {
        String[] r = null;
        
        String nextLine = null;
        // Keeps reading while the parser holds an open quoted field, so one record may span
        // several lines.
        do {
            if (!skipped) {
                for (int i = 0; i < skipLines; i++) {
                	reader.readLine();
                }
                skipped = true;
            }
            
            nextLine = reader.readLine();
            if (nextLine == null) {
                hasMore = false;
            }

            // Once the input is exhausted every later call returns without reading. The fields
            // gathered so far are returned; text still pending in the parser is not.
            if (!hasMore) {
            	nextLine = null;
            }

            if (!hasMore) {
                return r;
            }
        
            //  Call the internal, delegate parser to break the string up into elements. There can be zero elements.
            String[] nextElements = this.parser.parseLine(nextLine);
            
            // A line that is only the start of an open quoted field yields no elements. Its text
            // waits in the parser instead.
            if (nextElements.length > 0) {
                //  Accumulate the elements from the parser while a quoted field continues on the next line.
                if (r == null) {
                    r = nextElements;
                }
                else {
                    // Joins the parts of a multi-line record. Lines a,"b and c",d together give
                    // {"a", "b\nc", "d"}.
                    String[] temp = new String[r.length + nextElements.length];
                    System.arraycopy(r, 0, temp, 0, r.length);
                    System.arraycopy(nextElements, 0, temp, r.length, nextElements.length);
                    r = temp;
                }
            }
            
        } while (parser.hasPending());
        
        return r;                //  null at the end of the input
    }

    /**
     * Close the underlying reader.
     *
     * @throws IOException if the close fails.
     */
    public void close() throws IOException {
        reader.close();
    }
}
