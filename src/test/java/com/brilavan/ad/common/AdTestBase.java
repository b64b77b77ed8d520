package com.brilavan.ad.common;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.brilavan.core.common.router.ManagerService;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What every network's tests share: the caller's setup (the SDK started, an activity from
 * Robolectric), the events the stats service receives, ADParam requests, the main looper and a
 * local HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {

    /**
     * Built after the SDK is initialized, so the SDK sees this activity's lifecycle and takes it
     * as its current activity.
     */
    protected Activity activity;
    /** Each event as "ad_event" or "ad_event value" (a splash track's status stands for the value). */
    protected final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    /**
     * Made on the first serve of a test and stopped after it, so each test gets a fresh port and
     * no leftover paths.
     */
    private HttpServer server;

    @Before
    public void setUpCaller() {
        // Has to run before the activity is built, or the SDK never sees that activity start.
        SDKManager.getInstance().init((Application) RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ManagerService.TjManagerServiceImp = (context, id, values) -> {
            // A "status" key wins over "value", so a splash track with status SHOW is kept as
            // "ad_splash SHOW". An empty or missing value keeps the bare event id.
            String value = values.containsKey("status") ? values.get("status") : values.get("value");
            record(values.get("id"), value == null || value.isEmpty() ? id : id + " " + value);
        };
    }

    @After
    public void resetStatsService() {
        // The service is static, so it is cleared here or the next test's events would reach this
        // test's list.
        ManagerService.TjManagerServiceImp = null;
        if (server != null) {
            server.stop(0);
        }
    }

    /** Keeps an event the request of that id sent (no id for a splash track). */
    protected void record(String requestId, String event) {
        events.add(event);
    }

    protected static ADParam param(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        // Arguments go in key, value pairs. An odd count throws ArrayIndexOutOfBoundsException on
        // the last key.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return new ADParam(map);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /** Idles the main looper until the work of another thread has come back to it. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 s. The assertion below then fails rather than the test hanging.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            // Sleeping lets the other thread finish, and idling runs what it posted to the main
            // looper.
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Serves the body at the path on 127.0.0.1 and gives its URL. */
    protected String serve(String path, byte[] body) throws IOException {
        if (server == null) {
            // Port 0 takes any free port. The real port is read back when the URL is built.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        // Each path can be served only once per test: HttpServer rejects a second context for the
        // same path.
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }
}
