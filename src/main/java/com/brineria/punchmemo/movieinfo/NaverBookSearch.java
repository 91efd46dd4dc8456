/*
 * Fetches one page of up to 10 book results over HTTP and parses the XML into BookItem objects.
 * search URL-encodes the keyword and builds a GET request with a 1-based start position. It then
 * walks the response with a pull parser: each title tag starts an item, and the item is added to
 * the list when its isbn tag arrives. A failure in encoding, network or parsing returns null
 * instead of a list, so callers can tell a failed search from one with no hits.
 */
package com.brineria.punchmemo.movieinfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public final class NaverBookSearch {

    /**
     * Holds the list from the latest call; each search replaces it with a new list and returns
     * that list.
     */
    private String apiKey;
    private ArrayList results;

    public NaverBookSearch(final String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * search
     *
     * @param keyword
     * @param fromIndex
     *            0 based index
     */
    public final ArrayList search(final String keyword, final int fromIndex) {

        this.results = new ArrayList();

        HttpEntity entity;
        InputStream inputStream = null;
        HttpClient client = null;
        XmlPullParser parser;
        BookItem result = null;
        String value;

        String encoded = null;
        int start = 0;

        try {
            encoded = URLEncoder.encode(keyword, "UTF8");
            // The service counts from 1, while callers pass a 0-based index: fromIndex 10 asks for
            // start=11, and any negative value asks for the first page, start=1.
            start = (fromIndex < 0) ? 1 : fromIndex + 1;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }

        try {
            // The setting punchmemo.search.url points the search at another server.
            String url = System.getProperty("punchmemo.search.url", "http://openapi.naver.com/search")
                    + "?key=" + apiKey
                    + "&query=" + encoded
                    + "&display=10"
                    + "&start=" + start
                    + "&target=book";

            client = new DefaultHttpClient();
            final HttpGet request = new HttpGet(url);

            entity = client.execute(request).getEntity();
            inputStream = entity.getContent();

            parser = XmlPullParserFactory.newInstance().newPullParser();
            // A null encoding lets the parser take the encoding from the XML itself.
            parser.setInput(inputStream, null);

            int parserEvent = parser.getEventType();

            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                switch (parserEvent) {
                    case XmlPullParser.START_TAG:
                        final String tag = parser.getName();

                        // Each title opens a new item, so the other tags fill whichever item the
                        // last title created. An item that never reaches isbn is replaced by the
                        // next title and is never added.
                        if (tag.compareTo("title") == 0) {
                            result = new BookItem();
                            result.title = parser.nextText();
                        }
                        if (tag.compareTo("link") == 0) {
                            result.link = parser.nextText();
                        }
                        if (tag.compareTo("image") == 0) {
                            // The same image URL is stored as both image and posterUrl.
                            result.image = result.posterUrl = parser.nextText();
                        }
                        if (tag.compareTo("author") == 0) {
                            result.author = parser.nextText();
                        }
                        if (tag.compareTo("price") == 0) {
                            // An empty price counts as 0. Non-numeric text throws, and the outer
                            // catch turns that into a null result for the whole page.
                            value = parser.nextText();
                            if (value == null || value.length() == 0) {
                                result.price = 0;
                            } else {
                                result.price = Integer.parseInt(value);
                            }
                        }
                        if (tag.compareTo("discount") == 0) {
                            value = parser.nextText();
                            if (value == null || value.length() == 0) {
                                result.discount = 0;
                            } else {
                                result.discount = Integer.parseInt(value);
                            }
                        }
                        if (tag.compareTo("publisher") == 0) {
                            result.publisher = parser.nextText();
                        }
                        if (tag.compareTo("pubdate") == 0) {
                            result.pubDate = parser.nextText();
                        }
                        // isbn is the last tag of an item
                        if (tag.compareTo("isbn") == 0) {
                            // Because items are added only here, the other tags may come in any
                            // order between title and isbn.
                            result.isbn = parser.nextText();
                            this.results.add(result);
                        }
                        break;
                    default:
                        break;
                }
                // nextText has already consumed the end tag, so next moves on to whatever follows
                // it.
                parserEvent = parser.next();
            }


        } catch (Exception e) {
            // Returning null marks failure; an empty list means the service answered with no
            // items.
            e.printStackTrace();
            return null;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (client != null) {
                // Shutting down the manager frees the connection that this call's own client
                // opened.
                client.getConnectionManager().shutdown();
            }
        }

        return this.results;
    }
}
