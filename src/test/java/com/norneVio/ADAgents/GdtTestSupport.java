package com.norneVio.ADAgents;

import static org.junit.Assert.assertTrue;

import com.brilavan.ad.common.AdTestBase;
import com.qq.e.comm.constants.AdPatternType;
import com.qq.e.comm.managers.GDTAdSdk;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

/**
 * What the GDT tests add to the shared base: a local HTTP server, the stand-in's reset, and a
 * look at what an agent keeps.
 */
public abstract class GdtTestSupport extends AdTestBase {

    private HttpServer server;

    @After
    public void resetStatics() {
        GDTAdSdk.ecpm = 100;
        GDTAdSdk.patternType = AdPatternType.NATIVE_2IMAGE_2TEXT;
        GDTAdSdk.imageUrl = null;
        GDTAdSdk.apkInfoUrl = null;
        if (server != null) {
            server.stop(0);
        }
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
