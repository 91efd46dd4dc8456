/*
 * Static helpers that join a pipe-separated list with commas, delete a file named by a URI string,
 * cut text to its first four characters and strip angle-bracket tags.
 */
package com.brineria.punchmemo.movieinfo;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.StringTokenizer;

public final class MovieTextUtils {

    /**
     * StringTokenizer skips empty tokens, so "a||b|" gives "a, b". Spaces inside tokens are kept;
     * only the ends of the whole text are trimmed.
     */
    public static String toCommaSeparated(final String text) {

        final String trimmed = text.trim();
        StringBuilder builder = new StringBuilder("");

        if (trimmed.length() == 0) {
            return "";
        }

        String delimiter = "|";
        StringTokenizer tokens = new StringTokenizer(trimmed, delimiter);

        while (tokens.hasMoreTokens()) {
            String token = tokens.nextToken();
            builder.append(token);

            if (tokens.hasMoreTokens()) {
                builder.append(", ");
            }
        }

        return builder.toString();
    }


    /**
     * 파일삭제
     */
    public static boolean deleteFile(final String uriString) {
        // Returns false for null or empty input, a malformed URI, or a file that could not be
        // deleted.
        boolean isDeleted = false;

        if (uriString != null && uriString.length() > 0) {

            try {
                URI uri = new URI(uriString);
                File file = new File(uri);
                isDeleted = file.delete();
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        }
        return isDeleted;
    }

    public static String firstFour(final String text) {
        if (text.length() < 4) {
            return text;
        }
        return text.substring(0, 4);
    }


    public static String stripTags(String source) {
        // The lazy match removes each tag separately, so "<b>Up</b> now" becomes "Up now"; '.'
        // does not cross line breaks.
        return source.replaceAll("\\<.*?\\>", "");
    }

}
