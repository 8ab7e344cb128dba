/*
 * Stand-in for the product's report server, which can't be had here. It takes the feature flag
 * reports that FeatureFlagsReporter posts, prints each report's flags (id, key, variant) and its
 * control flags, and answers 200.
 *
 * Run: java stubs/ReportServer.java PORT   (listens on 127.0.0.1:PORT, any path)
 */
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ReportServer {
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            int status = 200;
            try {
                printReport((Map<?, ?>) new Json(body).value());
            } catch (RuntimeException e) {
                System.out.println("Unreadable report: " + e.getMessage());
                status = 400;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.out.println("Report server listening on 127.0.0.1:" + port);
    }

    static void printReport(Map<?, ?> report) {
        List<?> flags = (List<?>) report.get("featureFlags");
        System.out.println("Report with " + flags.size() + " feature flag(s):");
        for (Object item : flags) {
            Map<?, ?> flag = (Map<?, ?>) item;
            System.out.println("  flag id=" + flag.get("featureFlagId") + " key=" + flag.get("key")
                    + " variant=" + flag.get("variantId"));
        }
        System.out.println("  control flags: " + report.get("controlFlags"));
        System.out.flush();
    }

    /** A small JSON reader: objects become maps, arrays lists, numbers doubles. */
    static class Json {
        final String text;
        int pos;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skipSpace();
            char c = text.charAt(pos);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                pos++;
                skipSpace();
                if (text.charAt(pos) == '}') {
                    pos++;
                    return map;
                }
                do {
                    skipSpace();
                    String key = string();
                    skipSpace();
                    expect(':');
                    map.put(key, value());
                    skipSpace();
                } while (text.charAt(pos++) == ',');
                if (text.charAt(pos - 1) != '}') throw new IllegalArgumentException("} expected at " + pos);
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                pos++;
                skipSpace();
                if (text.charAt(pos) == ']') {
                    pos++;
                    return list;
                }
                do {
                    list.add(value());
                    skipSpace();
                } while (text.charAt(pos++) == ',');
                if (text.charAt(pos - 1) != ']') throw new IllegalArgumentException("] expected at " + pos);
                return list;
            }
            if (c == '"') return string();
            for (String word : new String[] {"true", "false", "null"}) {
                if (text.startsWith(word, pos)) {
                    pos += word.length();
                    return word.equals("null") ? null : Boolean.valueOf(word);
                }
            }
            int start = pos;
            while (pos < text.length() && "+-0123456789.eE".indexOf(text.charAt(pos)) >= 0) pos++;
            return Double.valueOf(text.substring(start, pos));
        }

        String string() {
            expect('"');
            StringBuilder out = new StringBuilder();
            for (char c = text.charAt(pos++); c != '"'; c = text.charAt(pos++)) {
                if (c == '\\') {
                    char e = text.charAt(pos++);
                    switch (e) {
                        case 'n': out.append('\n'); break;
                        case 't': out.append('\t'); break;
                        case 'r': out.append('\r'); break;
                        case 'b': out.append('\b'); break;
                        case 'f': out.append('\f'); break;
                        case 'u': out.append((char) Integer.parseInt(text.substring(pos, pos + 4), 16)); pos += 4; break;
                        default: out.append(e);
                    }
                } else {
                    out.append(c);
                }
            }
            return out.toString();
        }

        void expect(char c) {
            if (text.charAt(pos++) != c) throw new IllegalArgumentException(c + " expected at " + (pos - 1));
        }

        void skipSpace() {
            while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
        }
    }
}
