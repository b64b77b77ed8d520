package com.norneVio.ADAgents;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.router.ManagerService;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.managers.GDTAdSdk;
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
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the GDT tests share: the caller's setup, the events the stats service gets ("ad_show",
 * "ad_openFail code:msg", "ad_splash SHOW"), a local HTTP server, and the stand-in's reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GdtTestSupport {

    protected Activity activity;
    protected final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    @Before
    public void setUpCaller() {
        SDKManager.getInstance().init((Application) RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ManagerService.TjManagerServiceImp = (context, id, map) -> {
            String value = map.containsKey("status") ? map.get("status") : map.get("value");
            events.add(value == null || value.isEmpty() ? id : id + " " + value);
        };
    }

    @After
    public void resetStatics() {
        ManagerService.TjManagerServiceImp = null;
        GDTAdSdk.ecpm = 100;
        GDTAdSdk.patternType = AdPatternType.NATIVE_2IMAGE_2TEXT;
        GDTAdSdk.imageUrl = null;
        GDTAdSdk.apkInfoUrl = null;
        if (server != null) {
            server.stop(0);
        }
    }

    protected static ADParam param(String... keyValues) {
        HashMap<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return new ADParam(map);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleSeconds(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** Idles the main looper until the work of another thread has come back to it. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Serves the body at the path on 127.0.0.1 and gives its URL. */
    protected String serve(String path, byte[] body) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.start();
        }
        server.createContext(path, exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    protected String serve(String path, String page) throws IOException {
        return serve(path, page.getBytes(StandardCharsets.UTF_8));
    }

    protected static byte[] png() throws IOException {
        return Files.readAllBytes(Paths.get("src/main/res/drawable/gdt_icon_image_empty.png"));
    }

    /** An agent's own store of the SDK's ads, where a caller can't see them. */
    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) throws ReflectiveOperationException {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }
}
