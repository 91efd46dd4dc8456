/*
 * Stand-in for the movie and book search server, which can't be reached here. It answers
 * GET /search?key=&query=&display=&start=&target=movie|book from its own catalogue file
 * (catalogue.tsv beside this file) with the XML the app reads, and serves a plain poster image
 * for each item at /poster/<target>/<row>.png.
 * Run: java -cp target/classes searchstub.SearchServer 8080 stubs/searchstub/catalogue.tsv
 * and start the app with -Dpunchmemo.search.url=http://127.0.0.1:8080/search
 */
package searchstub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.imageio.ImageIO;

public final class SearchServer {

    private static final String[] MOVIE_TAGS = { "title", "link", "subtitle", "pubDate", "director", "actor", "userRating" };
    private static final String[] BOOK_TAGS = { "title", "link", "author", "price", "discount", "publisher", "pubdate", "isbn" };

    private final List<String[]> rows = new ArrayList<String[]>();
    private final HttpServer server;

    /** Starts the server on the loopback address; port 0 takes a free port. */
    public SearchServer(int port, String cataloguePath) throws IOException {
        for (String line : Files.readAllLines(Paths.get(cataloguePath), StandardCharsets.UTF_8)) {
            if (line.length() > 0 && !line.startsWith("#")) {
                rows.add(line.split("\t", -1));
            }
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/search", this::search);
        server.createContext("/poster/", this::poster);
        server.start();
    }

    /** @return the search address to give the app as punchmemo.search.url */
    public String searchUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/search";
    }

    public void stop() {
        server.stop(0);
    }

    private void search(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
            int eq = pair.indexOf('=');
            query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        String target = query.get("target");
        String word = query.get("query").toLowerCase();
        int start = Integer.parseInt(query.get("start"));
        int display = Integer.parseInt(query.get("display"));
        String[] tags = "movie".equals(target) ? MOVIE_TAGS : BOOK_TAGS;

        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><rss><channel>");
        int matched = 0;
        for (int row = 0; row < rows.size(); row++) {
            String[] fields = rows.get(row);
            if (!fields[0].equals(target) || !fields[1].toLowerCase().contains(word)) {
                continue;
            }
            matched++;
            if (matched < start || matched >= start + display) {
                continue;
            }
            xml.append("<item>");
            for (int i = 0; i < tags.length; i++) {
                xml.append('<').append(tags[i]).append('>').append(escape(fields[i + 1]))
                        .append("</").append(tags[i]).append('>');
                if (i == 1) {
                    xml.append("<image>http://127.0.0.1:").append(server.getAddress().getPort())
                            .append("/poster/").append(row).append(".png</image>");
                }
            }
            xml.append("</item>");
        }
        xml.append("</channel></rss>");
        send(exchange, "text/xml; charset=UTF-8", xml.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A poster is one solid colour, told apart by its catalogue row. */
    private void poster(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/poster/".length());
        int row = Integer.parseInt(name.substring(0, name.indexOf('.')));
        BufferedImage image = new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB);
        int colour = 0x3060A0 + row * 0x101010;
        for (int y = 0; y < 60; y++) {
            for (int x = 0; x < 40; x++) {
                image.setRGB(x, y, colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(exchange, "image/png", png.toByteArray());
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static void main(String[] args) throws IOException {
        new SearchServer(Integer.parseInt(args[0]), args[1]);
    }
}
