package com.norneVio.HeadlineNativeAD;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ad.headline.HeadlineTestBase;
import com.brilavan.ad.nat.NativeAdData;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;

public class HeadlineNativeSharkViewTest extends HeadlineTestBase {

    @Test
    public void theSharkViewLoadsItsImageAtLayout() throws Exception {
        byte[] png;
        try (InputStream in = activity.getResources().openRawResource(com.ad.headline.R.drawable.tt_new_logo)) {
            png = in.readAllBytes();
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        server.start();
        try {
            NativeAdData data = new NativeAdData(activity, param("code", "n1"));
            data.setImageList(List.of("http://127.0.0.1:" + server.getAddress().getPort() + "/a.png"));
            NativeAdProcessor.process(data, 0);
            HeadlineNativeSharkView view = (HeadlineNativeSharkView) data.getMediaView();
            assertNull(view.getDrawable());

            content().addView(view, new FrameLayout.LayoutParams(100, 100));
            for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
                idle();
                Thread.sleep(20);
            }
            assertNotNull(view.getDrawable());
        } finally {
            server.stop(0);
        }
    }
}
