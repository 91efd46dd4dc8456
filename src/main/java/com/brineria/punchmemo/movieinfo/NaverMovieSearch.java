/*
 * Fetches one page of up to 10 movie results over HTTP and parses the XML into MovieItem objects.
 * The keyword is URL-encoded and sent with a 1-based start position. A pull parser then walks the
 * response: each title tag starts a new item, the following tags fill its fields, and the item
 * joins the list when its userRating tag arrives. An encoding, network or parse failure returns
 * null, while a successful reply returns a list that may be empty.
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

public final class NaverMovieSearch {

    private String apiKey;
    /**
     * Replaced by a new list at the start of each search and returned as that call's result.
     */
    private ArrayList results;

    public NaverMovieSearch(final String apiKey) {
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
        MovieItem result = null;
        String value;

        String encoded = null;
        int start = 0;

        try {
            encoded = URLEncoder.encode(keyword, "UTF8");
            // Converts the caller's 0-based index to the service's 1-based start: fromIndex 20
            // gives start=21, and any negative value gives start=1.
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
                    + "&target=movie";

            client = new DefaultHttpClient();
            final HttpGet request = new HttpGet(url);

            entity = client.execute(request).getEntity();
            inputStream = entity.getContent();

            parser = XmlPullParserFactory.newInstance().newPullParser();
            // A null encoding lets the parser detect the encoding from the XML declaration.
            parser.setInput(inputStream, null);

            int parserEvent = parser.getEventType();

            while (parserEvent != XmlPullParser.END_DOCUMENT) {
                switch (parserEvent) {
                    case XmlPullParser.START_TAG:
                        final String tag = parser.getName();

                        // Tags are read into whichever item the last title created; an item
                        // without a userRating is overwritten by the next title and never added.
                        if (tag.compareTo("title") == 0) {
                            result = new MovieItem();
                            result.title = parser.nextText();
                        }
                        if (tag.compareTo("link") == 0) {
                            result.link = parser.nextText();
                        }
                        if (tag.compareTo("image") == 0) {
                            // One image URL feeds both the image and posterUrl fields.
                            result.image = result.posterUrl = parser.nextText();
                        }
                        if (tag.compareTo("subtitle") == 0) {
                            result.subtitle = parser.nextText();
                        }
                        if (tag.compareTo("pubDate") == 0) {
                            result.pubDate = parser.nextText();
                        }
                        if (tag.compareTo("director") == 0) {
                            result.director = parser.nextText();
                        }
                        if (tag.compareTo("actor") == 0) {
                            result.actor = parser.nextText();
                        }
                        // userRating is the last tag of an item
                        if (tag.compareTo("userRating") == 0) {
                            value = parser.nextText();
                            // A missing rating becomes 0f. A value that Float.parseFloat cannot
                            // read throws, and the outer catch returns null for the whole page.
                            if (value == null || value.length() == 0) {
                                result.userRating = 0f;
                            } else {
                                result.userRating = Float.parseFloat(value);
                            }
                            // This is the only place an item enters the list, so a partly read
                            // item after the last rating is left out.
                            this.results.add(result);
                        }
                        break;
                    default:
                        break;
                }
                // nextText leaves the parser on the end tag, so next continues with the following
                // element.
                parserEvent = parser.next();
            }


        } catch (Exception e) {
            // Null tells the caller the search failed, as opposed to an empty list of hits.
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
                // Each call creates its own client, so its connections are released here once the
                // stream is closed.
                client.getConnectionManager().shutdown();
            }
        }

        return this.results;
    }
}
