/*
 * Fetches a URL synchronously on the caller's thread, so it must not run on the main thread.
 * Failures are logged rather than thrown, leaving the caller an empty or partly filled builder.
 */
package com.brilavan.core.common.net;

import com.brilavan.core.common.utils.LogUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpClientManager {

    private static final HttpClientManager instance = new HttpClientManager();

    public static HttpClientManager getInstance() {
        return instance;
    }

    /**
     * The page at the URL, read on the calling thread; empty when it can't be read.
     */
    public StringBuilder getDataByUrlsync(String url) {
        StringBuilder result = new StringBuilder();
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read wait at most 10 seconds, and a timeout ends up in the catch
            // below.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Each line is followed by '\n', so any original line ending becomes '\n' and
                    // the text always ends with one.
                    result.append(line).append('\n');
                }
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            LogUtil.e("HttpClientManager", url + " " + e);
        }
        return result;
    }
}
