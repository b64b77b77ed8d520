package com.ad.baidu;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.Base64;

public class GlideImageViewTest extends BaiduTestBase {

    /** A 3x2 red PNG. */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAMAAAACCAIAAAASFvFNAAAAEElEQVR4nGN4pqEBQQxwFgBNMAdFEqavfwAAAABJRU5ErkJggg==");

    @Test
    public void layoutLoadsTheStillImageSetByUrl() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad.png", exchange -> {
            exchange.sendResponseHeaders(200, PNG.length);
            exchange.getResponseBody().write(PNG);
            exchange.close();
        });
        server.start();
        try {
            GlideImageView view = new GlideImageView(activity);
            view.setImageUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png");
            view.layout(0, 0, 60, 40);
            long deadline = System.currentTimeMillis() + 10000;
            while (view.getDrawable() == null && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                idle();
            }
            Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
            assertEquals(3, bitmap.getWidth());
            assertEquals(2, bitmap.getHeight());
            assertEquals(ImageView.ScaleType.FIT_CENTER, view.getScaleType());
        } finally {
            server.stop(0);
        }
    }
}
