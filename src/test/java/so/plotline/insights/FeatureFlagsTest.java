/*
 * Exercises feature-flag loading end to end under Robolectric. A local HttpServer captures the
 * report that FeatureFlagsLoadTask posts. The flag table is seeded through the DAO on a worker
 * thread, and the task is run over a mixed JSON array. The first test then checks the loaded
 * listener, the control-flag SharedPreferences, the single report body and the rows left in the
 * table. Two smaller tests call FeatureFlagsLoadTask.isUnchanged and ExpiryChecker.isValid
 * directly.
 */
package so.plotline.insights;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import so.plotline.insights.Database.ControlFlagStore;
import so.plotline.insights.Database.ExpiryChecker;
import so.plotline.insights.Database.FeatureFlagDao;
import so.plotline.insights.Database.FeatureFlagRecord;
import so.plotline.insights.Database.FeatureFlagsLoadTask;
import so.plotline.insights.Models.FeatureFlag;

@RunWith(RobolectricTestRunner.class)
public class FeatureFlagsTest {
    /**
     * Expiry timestamp far in the future, which ExpiryChecker.isValid accepts, as the last test
     * asserts; every flag meant to stay live uses it.
     */
    static final String AHEAD = "2999-01-01T00:00:00Z";

    /**
     * Builds flag JSON in the shape FeatureFlag parses. The key is derived from the id, so id
     * "same" gives "key-same", and those keys are what the control-flag preferences end up
     * holding. Every flag gets the same fixed payload string, so payload differences appear only
     * where a test overrides it.
     */
    static JSONObject flag(String id, boolean inTargetGroup, String variant, String expiry) throws Exception {
        return new JSONObject().put("featureFlagId", id).put("key", "key-" + id)
                .put("inTargetGroup", inTargetGroup).put("experimentType", "AB")
                .put("variantId", variant).put("payload", "{\"on\":true}").put("expiry", expiry);
    }

    /**
     * Mirrors a parsed FeatureFlag into a FeatureFlagRecord field by field. A row seeded this way
     * matches what the load task sees for identical JSON, which the first isUnchanged assertion
     * relies on.
     */
    static FeatureFlagRecord record(JSONObject json) {
        FeatureFlag flag = new FeatureFlag(json);
        FeatureFlagRecord record = new FeatureFlagRecord();
        record.featureFlagId = flag.featureFlagId;
        record.key = flag.key;
        record.inTargetGroup = flag.inTargetGroup;
        record.experimentType = flag.experimentType;
        record.variantId = flag.variantId;
        record.payload = flag.payload;
        return record;
    }

    /**
     * Runs the call on a fresh single-thread executor and blocks for its result, keeping DAO work
     * off the test thread; an exception thrown inside comes back wrapped in ExecutionException.
     */
    static <T> T off(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    @Test
    public void loadsStoresAndReportsNewAndChangedFlags() throws Exception {
        // Request bodies in the order they arrive; the test expects exactly one.
        List<String> reports = new ArrayList<>();
        // Port 0 lets the OS pick a free port, which is read back with getAddress().getPort() when
        // the init URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                reports.add(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // A length of -1 tells HttpServer there is no response body, so the exchange can be
            // closed at once.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            Context context = RuntimeEnvironment.getApplication();
            Plotline.init(context, "http://127.0.0.1:" + server.getAddress().getPort() + "/flags");
            FeatureFlagDao dao = Plotline.getInstance().getDb().getFeatureFlagDao();
            off(() -> {
                // Seeds two existing rows: "same" will arrive identical, and "changed" is stored
                // as v1 but will arrive as v2.
                dao.insert(record(flag("same", true, "v1", AHEAD)), record(flag("changed", false, "v1", AHEAD)));
                return null;
            });
            SharedPreferences prefs = context.getSharedPreferences(ControlFlagStore.PREFS_NAME, Context.MODE_PRIVATE);
            // A preference that no incoming flag produces; the exact key-set check below shows it
            // is removed during the load.
            prefs.edit().putString("stale", "{}").commit();
            int[] calls = {0};
            Plotline.getInstance().getFeatureFlagsLoadedListeners().add(() -> calls[0]++);

            // Mixed input: new flags in and out of the target group, one unchanged, one with a new
            // variant, one already expired, one marked expiryOnly, and a plain string that must be
            // skipped.
            JSONArray flags = new JSONArray()
                    .put(flag("newIn", true, "v1", AHEAD))
                    .put(flag("newOut", false, "v1", AHEAD))
                    .put(flag("same", true, "v1", AHEAD))
                    .put(flag("changed", false, "v2", AHEAD))
                    .put(flag("expired", true, "v1", "2001-01-01T00:00:00Z"))
                    .put(flag("expiryOnly", true, "v1", AHEAD).put("expiryOnly", true))
                    .put("not a flag");
            new FeatureFlagsLoadTask(context, flags).execute();
            // Polls up to 500 times, sleeping 10 ms and draining the main looper each round so
            // work posted there can run, until the listener fires.
            for (int i = 0; i < 500 && calls[0] == 0; i++) {
                Thread.sleep(10);
                shadowOf(Looper.getMainLooper()).idle();
            }

            // The listener runs exactly once and is then removed from the list.
            assertEquals(1, calls[0]);
            assertTrue(Plotline.getInstance().getFeatureFlagsLoadedListeners().isEmpty());
            assertTrue(Plotline.getInstance().isFeatureFlagsLoaded);
            // Only live in-target-group flags become control preferences: newIn, same and
            // expiryOnly. newOut and changed are out of the group, and expired is dropped.
            Set<String> controlKeys = new HashSet<>(List.of("key-newIn", "key-same", "key-expiryOnly"));
            assertEquals(controlKeys, prefs.getAll().keySet());
            assertEquals("v1", new JSONObject(prefs.getString("key-newIn", null)).getString("variantId"));

            assertEquals(1, reports.size());
            JSONObject report = new JSONObject(reports.get(0));
            JSONArray reported = report.getJSONArray("featureFlags");
            Set<String> reportedIds = new HashSet<>();
            for (int i = 0; i < reported.length(); i++) {
                reportedIds.add(reported.getJSONObject(i).getString("featureFlagId"));
            }
            // The report lists only new or changed flags, so same, expired and expiryOnly are
            // absent.
            assertEquals(new HashSet<>(List.of("newIn", "newOut", "changed")), reportedIds);
            JSONObject control = report.getJSONObject("controlFlags");
            // Out-of-group reported flags appear in input order: newOut, then changed.
            assertEquals("[\"newOut\",\"changed\"]", control.getJSONArray("plotlineControlFlags").toString());
            assertTrue(control.has("key-newIn") && control.has("key-expiryOnly"));

            // The changed row now holds v2 and newOut was inserted; the expiryOnly and expired
            // flags have no row.
            assertEquals("v2", off(() -> dao.getByFeatureFlagId("changed").variantId));
            assertEquals("v1", off(() -> dao.getByFeatureFlagId("newOut").variantId));
            assertEquals(null, off(() -> dao.getByFeatureFlagId("expiryOnly")));
            assertEquals(null, off(() -> dao.getByFeatureFlagId("expired")));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void isUnchangedNeedsEveryFieldPresentAndEqual() throws Exception {
        FeatureFlagsLoadTask task = new FeatureFlagsLoadTask(RuntimeEnvironment.getApplication(), new JSONArray());
        JSONObject json = flag("f", true, "v1", AHEAD);
        // A record built from the same JSON counts as unchanged.
        assertTrue(task.isUnchanged(record(json), new FeatureFlag(json)));

        // A null field on either side, stored or incoming, counts as a change.
        FeatureFlagRecord storedWithNull = record(json);
        storedWithNull.payload = null;
        assertFalse(task.isUnchanged(storedWithNull, new FeatureFlag(json)));
        assertFalse(task.isUnchanged(record(json), new FeatureFlag(new JSONObject(json.toString()).put("variantId", JSONObject.NULL))));

        // A differing inTargetGroup or payload also counts as a change.
        assertFalse(task.isUnchanged(record(json), new FeatureFlag(flag("f", false, "v1", AHEAD))));
        assertFalse(task.isUnchanged(record(json), new FeatureFlag(new JSONObject(json.toString()).put("payload", "{}"))));
    }

    @Test
    public void expiryIsValidOnlyWhileAheadAndReadable() {
        // A readable timestamp is valid only while it lies ahead; a past one, unparseable text and
        // null all give false.
        assertTrue(ExpiryChecker.isValid(AHEAD));
        assertFalse(ExpiryChecker.isValid("2001-01-01T00:00:00Z"));
        assertFalse(ExpiryChecker.isValid("next tuesday"));
        assertFalse(ExpiryChecker.isValid(null));
    }
}
