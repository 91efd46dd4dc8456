package com.brineria.punchmemo.csv;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits single CSV lines into fields; a quoted field left open is kept pending for the next line.
 */
public final class CsvLineParser {
    /**
     * CsvWriter escapes a quote by doubling it. This parser reads a doubled quote in a field as
     * one quote, and also takes a backslash before a quote or backslash.
     */
    private final char delimiter;
    private final char quote;
    private final char escape;
    private final boolean dropUnquoted;
    private final boolean trimEnds;
    /**
     * Text of a quoted field left open at the end of a line, ending in "\n". It is non-null only
     * until the next parseLine call.
     */
    private String pending;
    /**
     * Kept across calls. Only a delimiter outside quotes resets it, so state from one line affects
     * quote handling on the next.
     */
    private boolean inField = false;

    public CsvLineParser() {
    	delimiter = ',';
        quote = '"';
        escape  = '\\';
        dropUnquoted = false;
        trimEnds    = true;
    }

    /**
     * Parses an incoming String and returns an array of elements.
     *
     * @param nextLine the string to parse
     * @return the comma-tokenized list of elements, the pending field if nextLine is null,
     *         or null if nextLine is null and nothing is pending
     */
    public String[] parseLine(String nextLine) {
        // A null line marks end of input. Any pending open field is returned alone as a last
        // record.
        if (nextLine == null) {
            if (pending != null) {
                String nl[] = {pending};
                pending = null;         //  At EOF reset the pending token
                return nl;
            }
            else {
                return null;
            }
        }

        List<String> tokensOnThisLine = new ArrayList<String>();						// list of fields separated by the delimiter
        StringBuilder sb = new StringBuilder(128);  // ultimately is placed on tokensOnTheLine
        boolean inQuotes = false;
        // The pending text already ends in a newline, and parsing resumes inside the quotes.
        if (pending != null) {
            sb.append(pending);
            pending = null;
            inQuotes = true;
        }
        for (int i = 0; i < nextLine.length(); i++) {

            char c = nextLine.charAt(i);
            if (c == this.escape) {
            	
                // A backslash before any other char, or outside any field, is dropped: a\b inside
                // a field parses as ab.
                if (isNextCharacterEscapable(nextLine, inQuotes || inField, i)) {
                    sb.append(nextLine.charAt(i + 1));
                    i++;
                }
            }
            else if (c == quote) {
            	
                // A doubled quote inside a field stands for one quote: "a""b" parses as a"b.
                if (isNextCharacterEscapedQuote(nextLine, inQuotes || inField, i)) {
                    //  A doubled quote stands for one quote character
                    sb.append(nextLine.charAt(i + 1));
                    i++;
                }
                else {
                	
                    inQuotes = !inQuotes;
                    // A quote is kept in the text only past index 2 with no delimiter on either
                    // side. In every case it still toggles inQuotes.
                    if (!dropUnquoted && i > 2 && nextLine.charAt(i - 1) != delimiter && nextLine.length() > (i + 1) && nextLine.charAt(i + 1) != delimiter) 
                    {
                    	//  Quote in the middle of a field: blank text before it is discarded, otherwise the quote is kept.
                        if (trimEnds && sb.length() > 0 && isBlank(sb)) {
                            sb = new StringBuilder(128);
                        }
                        else {
                            sb.append(c);
                        }
                    }
                }
                // Flips on every quote, including each half of a doubled quote.
                inField = !inField;

            }else if(  c == delimiter && !inQuotes) {
                tokensOnThisLine.add(sb.toString());
                sb = new StringBuilder(128);    //  Reset the builder to get the next entry
                inQuotes = inField = false;
            } else if(!(dropUnquoted && !inQuotes)) {
                  sb.append(c);
                  inField = true;
            }
        }
        // line is done - check status
        if (inQuotes) {
            //  the quoted field continues on the next line
            pending = sb.append("\n").toString();
            sb = null;
        }
        if (sb != null) {
            tokensOnThisLine.add(sb.toString());
        }
        String[] tokenOut = tokensOnThisLine.toArray(new String[tokensOnThisLine.size()]);
        
        return tokenOut;
    }

    /**
     * precondition: the current character is a quote
     *
     * @param nextLine the current line
     * @param inQuotes true if the current context is quoted or inside a field
     * @param i current index in line
     * @return true if the following character is a quote
     */
    private boolean isNextCharacterEscapedQuote(String nextLine, boolean inQuotes, int i) {
        return inQuotes  										// we are in quotes, therefore there can be escaped quotes in here.
               && nextLine.length() > (i + 1)  				// there is indeed another character to check.
               && nextLine.charAt(i + 1) == quote;
    }

    /**
     * precondition: the current character is an escape
     *
     * @param nextLine the current line
     * @param inQuotes true if the current context is quoted or inside a field
     * @param i current index in line
     * @return true if the following character is a quote or an escape
     */
    private boolean isNextCharacterEscapable(String nextLine, boolean inQuotes, int i) {
        return inQuotes  										// we are in quotes, therefore there can be escaped quotes in here.
               && nextLine.length() > (i + 1)  				// there is indeed another character to check.
               && (nextLine.charAt(i + 1) == quote 
              ||   nextLine.charAt(i + 1) == escape);
    }

    /**
     * Checks if the buffer contains only whitespace characters.
     *
     * @param sb the CharSequence to check
     * @return boolean
     */
    private static boolean isBlank(CharSequence sb) {
        // An empty buffer counts as blank. The caller guards with a length check before
        // discarding.
        for (int i = 0; i < sb.length(); i++) {
            if (!Character.isWhitespace(sb.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Checks if there is a pending token, i.e. a quoted field continuing on the next line.
     *
     * @return true if so
     */
    public boolean hasPending() {
        return pending != null;
    }
}
