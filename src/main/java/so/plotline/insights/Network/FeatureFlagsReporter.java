/*
 * Builds one JSON body from featureFlags and controlFlags, posts it to the address held by
 * Plotline and logs the response status. Any failure, from a bad address to a network error, is
 * thrown to the caller.
 */
package so.plotline.insights.Network;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONObject;

import so.plotline.insights.Helpers.DebugHelper;
import so.plotline.insights.Plotline;

/**
 * Sends new and changed feature flags, with the control flags, to the report server given to
 * Plotline.init. Blocking: call it off the main thread.
 */
public class FeatureFlagsReporter {
    public static void report(JSONArray featureFlags, JSONObject controlFlags) throws Exception {
        JSONObject body = new JSONObject();
        body.put("featureFlags", featureFlags);
        body.put("controlFlags", controlFlags);
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);

        // Needs Plotline.init first: a bare instance has no address, and new URL(null) throws.
        HttpURLConnection connection = (HttpURLConnection) new URL(Plotline.getInstance().getServerUrl()).openConnection();
        try {
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setDoOutput(true);
            // The body length is known, so it is streamed with a fixed Content-Length instead of
            // being buffered; this must be set before the output stream is opened.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            // getResponseCode waits for the server's reply, so the request has completed before
            // disconnect runs.
            DebugHelper.log("Feature flags reported: " + connection.getResponseCode());
        } finally {
            connection.disconnect();
        }
    }
}
