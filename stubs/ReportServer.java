/*
 * Stand-in for the product's report server, which can't be had here. It takes the feature flag
 * reports that FeatureFlagsReporter posts, prints each report's flags (id, key, variant) and its
 * control flags, and answers 200.
 *
 * Run: java -cp ANDROID_ALL_JAR stubs/ReportServer.java PORT   (listens on 127.0.0.1:PORT, any
 * path); the android-all jar that the build fetches brings org.json, which reads the reports.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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
                printReport(new JSONObject(body));
            } catch (JSONException e) {
                System.out.println("Unreadable report: " + e.getMessage());
                status = 400;
            }
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
        System.out.println("Report server listening on 127.0.0.1:" + port);
    }

    static void printReport(JSONObject report) throws JSONException {
        JSONArray flags = report.getJSONArray("featureFlags");
        System.out.println("Report with " + flags.length() + " feature flag(s):");
        for (int i = 0; i < flags.length(); i++) {
            JSONObject flag = flags.getJSONObject(i);
            System.out.println("  flag id=" + flag.opt("featureFlagId") + " key=" + flag.opt("key")
                    + " variant=" + flag.opt("variantId"));
        }
        System.out.println("  control flags: " + report.opt("controlFlags"));
        System.out.flush();
    }
}
