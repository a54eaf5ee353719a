/*
 * Drives TaskRunnable under Robolectric against a CrashServer on localhost and checks what each
 * kind of task does. The crash tests build a CrashReporter whose base URL and response handler
 * point at that server, run a task carrying a throwable, then inspect the recorded multipart
 * upload, the answers list and the drop store's state and files. A failed upload must hand the
 * drops back to the store, while a disabled, limited or tokenless reporter uploads nothing. The
 * last test runs the offline-map and font tasks with proxy callbacks that record each call in
 * order.
 */
package app.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Typeface;

import crash.CrashReporter;

import crashserver.CrashServer;

import drops.Drop;
import drops.DropStore;
import drops.LoadedState;
import drops.SendingState;

import fonts.FontCallback;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.maplibre.android.offline.OfflineManager;
import org.maplibre.android.offline.OfflineRegion;
import org.maplibre.android.offline.OfflineRegionError;
import org.maplibre.android.offline.OfflineRegionStatus;
import org.maplibre.android.storage.FileSource;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import settings.TracerSettings;

import tracer.TracerConfig;

@RunWith(RobolectricTestRunner.class)
public class TaskRunnableTest {
    /**
     * The Robolectric application; its files dir is shared by every reporter built in a test,
     * which is why reporter() clears the drop files.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Recreated before and closed after each test on port 0, so the OS picks a free port and the
     * uploads list starts empty for every test.
     */
    private CrashServer server;
    /**
     * Response bodies handed to each reporter's uploader, in arrival order; shared by all
     * reporters built in one test.
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void startServer() throws IOException {
        server = new CrashServer("localhost", 0);
    }

    @After
    public void stopServer() {
        server.close();
    }

    private CrashReporter reporter(String libToken, boolean disabled) {
        CrashReporter reporter = new CrashReporter(new TracerConfig(context, libToken, new TracerSettings(disabled)));
        // The app's files dir outlives a reporter: start each one from an empty store.
        drops(reporter).file.delete();
        drops(reporter).pendingFile.delete();
        // Uploads go to this test's server only because the base URL is overwritten after
        // construction.
        reporter.config.server.baseUrl.set(server.baseUrl());
        // Replaces the uploader's handler so the test can assert the exact body the server
        // returned.
        reporter.uploader.responseHandler = (contentType, body) -> answers.add(body);
        return reporter;
    }

    private static DropStore drops(CrashReporter reporter) {
        return reporter.config.storage.drops.getValue();
    }

    /**
     * The stackTrace and logs parts are gzip-compressed; this decodes one back to UTF-8 text.
     */
    private static String gunzip(byte[] bytes) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void crashReportReachesTheServerWithTraceLogsPropertiesAndDrops() throws Exception {
        CrashReporter reporter = reporter("lib-token", false);
        reporter.logBuffer.log("first line");
        reporter.logBuffer.log("second line");
        reporter.config.properties.put("role", "driver");
        drops(reporter).add(new Drop("crash", "limited", 2));

        // run() works on the test thread, so the upload has been recorded by the time the
        // assertions below read it.
        new TaskRunnable(4, reporter, new IllegalStateException("boom", new IOException("cause"))).run();

        assertEquals(1, server.uploads.size());
        CrashServer.Upload upload = server.uploads.get(0);
        assertEquals("lib-token", upload.query.get("crashToken"));
        assertEquals("NON_FATAL", upload.parts.get("type").text());
        assertEquals("JVM_STACKTRACE", upload.parts.get("format").text());
        assertEquals("NON_FATAL", upload.parts.get("severity").text());
        assertEquals("stack.gzip", upload.parts.get("stackTrace").filename);
        String trace = gunzip(upload.parts.get("stackTrace").bytes);
        assertTrue(trace, trace.contains("java.lang.IllegalStateException: boom"));
        assertTrue(trace, trace.contains("Caused by: java.io.IOException: cause"));
        String logs = gunzip(upload.parts.get("logs").bytes);
        // Each log line is '#index ', then a millisecond timestamp with a signed hh:mm offset,
        // then ' | ' and the text; matches() needs the whole string to fit, so no extra line may
        // appear.
        String line = "\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d\\.\\d{3}[+-]\\d\\d:\\d\\d \\| ";
        assertTrue(logs, logs.matches("#0 " + line + "first line\n#1 " + line + "second line\n"));
        JSONObject bean = new JSONObject(upload.parts.get("uploadBean").text());
        assertEquals(context.getPackageName(), bean.getString("packageName"));
        assertEquals("role=driver", bean.getJSONArray("properties").getString(0));
        JSONObject drop = new JSONArray(upload.parts.get("drops").text()).getJSONObject(0);
        // Joins the three fields so one assertion checks the drop added above: event crash, reason
        // limited, count 2.
        assertEquals("crash/limited/2", drop.getString("event") + "/" + drop.getString("reason") + "/" + drop.getInt("count"));
        assertEquals(Arrays.asList("{\"status\":\"ok\"}"), answers);
        // The sent drops stay out of the store until a failure hands them back.
        assertTrue(drops(reporter).state instanceof SendingState);
        assertTrue(drops(reporter).pendingFile.exists());
    }

    @Test
    public void failedUploadsPutTheDropsBack() throws Exception {
        // The server now answers 500 with an error body, which the handler still receives.
        server.answerWith(500);
        CrashReporter reporter = reporter("lib-token", false);
        drops(reporter).add(new Drop("crash", "limited", 3));
        new TaskRunnable(4, reporter, new RuntimeException("boom")).run();
        assertEquals(1, server.uploads.size());
        assertEquals(Arrays.asList("{\"error\":\"refused\"}"), answers);
        assertRestored(reporter);

        // A port nothing listens on: the request itself fails.
        int closedPort;
        // Binding port 0 reserves a free port and closing the socket frees it again, leaving a
        // port with no listener.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // A fresh reporter, whose store reporter() empties, so the drop count is again exactly 3.
        reporter = reporter("lib-token", false);
        reporter.config.server.baseUrl.set("http://localhost:" + closedPort + "/");
        drops(reporter).add(new Drop("crash", "limited", 3));
        new TaskRunnable(4, reporter, new RuntimeException("boom")).run();
        assertRestored(reporter);
    }

    /**
     * Checks both copies: the in-memory LoadedState and the file re-read by readAll() must hold
     * the returned drop with count 3, and the pending file of sent drops must be gone.
     */
    private static void assertRestored(CrashReporter reporter) {
        DropStore store = drops(reporter);
        assertTrue(store.state instanceof LoadedState);
        assertEquals(3, ((LoadedState) store.state).drops.get(0).count);
        assertFalse(store.pendingFile.exists());
        assertEquals(3, store.readAll().get(0).count);
    }

    @Test
    public void disabledLimitedOrTokenlessReporterSendsNothing() {
        // The disabled setting makes the reporter mark itself disabled too, not just skip the
        // upload.
        CrashReporter disabled = reporter("lib-token", true);
        new TaskRunnable(4, disabled, new RuntimeException("boom")).run();
        assertTrue(disabled.config.disabled);
        assertTrue(disabled.disabled);

        CrashReporter limited = reporter("lib-token", false);
        drops(limited).add(new Drop("crash", "limited", 1));
        // Limiting CRASH_REPORT skips the upload without disabling the reporter, and the drops
        // stay in LoadedState instead of moving to SendingState.
        limited.limiter.limit("CRASH_REPORT");
        new TaskRunnable(4, limited, new RuntimeException("boom")).run();
        assertTrue(drops(limited).state instanceof LoadedState);
        assertFalse(limited.disabled);

        // A reporter with a null token; the zero upload count below covers all three reporters,
        // since they share this test's server.
        new TaskRunnable(4, reporter(null, false), new RuntimeException("boom")).run();
        assertEquals(0, server.uploads.size());
    }

    /**
     * Builds a dynamic proxy for a callback interface that appends 'methodName[args]' to calls, or
     * just the name when the method has no arguments; it returns null, which suits void callbacks.
     */
    @SuppressWarnings("unchecked")
    private static <T> T recorder(Class<T> type, List<String> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(method.getName() + (args == null ? "" : Arrays.asList(args).toString()));
            return null;
        });
    }

    @Test
    public void offlineAndFontTasksCallTheirCallbacks() {
        List<String> calls = new ArrayList<>();
        FileSource managerSource = new FileSource();
        // The manager's source is activated once and must be inactive after task 6 has run.
        managerSource.activate();
        FileSource regionSource = new FileSource();
        regionSource.activate();
        // The region's source is activated twice; the test checks it is inactive only after both
        // the delete task 7 and the invalidate task 8 have used the region.
        regionSource.activate();
        OfflineRegion region = new OfflineRegion(7, regionSource);
        OfflineRegion.OfflineRegionObserver observer = recorder(OfflineRegion.OfflineRegionObserver.class, calls);
        OfflineRegionError error = new OfflineRegionError("NOT_FOUND", "gone");
        OfflineRegionStatus status = new OfflineRegionStatus(1, 5, 10);

        new TaskRunnable(5, recorder(OfflineManager.MergeOfflineRegionsCallback.class, calls), "merge failed").run();
        new TaskRunnable(6, new OfflineManager(managerSource), recorder(OfflineManager.GetOfflineRegionCallback.class, calls)).run();
        assertFalse(managerSource.isActivated());
        new TaskRunnable(7, region, recorder(OfflineRegion.OfflineRegionDeleteCallback.class, calls)).run();
        assertTrue(region.released);
        new TaskRunnable(8, region, recorder(OfflineRegion.OfflineRegionInvalidateCallback.class, calls)).run();
        assertFalse(regionSource.isActivated());
        // Tasks with a null callback or observer must run without throwing and record nothing: the
        // eleven runs yield the eight entries asserted below.
        new TaskRunnable(8, region, null).run();
        new TaskRunnable(9, observer, error).run();
        new TaskRunnable(9, null, error).run();
        new TaskRunnable(10, observer, status).run();
        new TaskRunnable(10, null, status).run();
        new TaskRunnable(11, recorder(OfflineRegion.OfflineRegionUpdateMetadataCallback.class, calls), "too big").run();
        new TaskRunnable(99, recorder(FontCallback.class, calls), Typeface.DEFAULT_BOLD).run();

        // One entry per non-null callback, in run order; onRegionNotFound takes no arguments, so
        // it has no brackets.
        assertEquals(Arrays.asList("onError[merge failed]", "onRegionNotFound", "onDelete", "onInvalidate",
                "onError[" + error + "]", "onStatusChanged[" + status + "]", "onError[too big]",
                "onFontLoaded[" + Typeface.DEFAULT_BOLD + "]"), calls);
    }
}
