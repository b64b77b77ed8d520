package com.ad.baidu;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.FullScreenVideoAd;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.common.AdTestBase;

import org.junit.After;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * What the Baidu tests add to the shared base: each request's own events, and the stand-in's
 * price (the SDK's one price field, set through any ad class).
 */
public abstract class BaiduTestBase extends AdTestBase {

    private final HashMap<String, List<String>> eventsByRequest = new HashMap<>();
    /**
     * The price is captured when the test is built, so resetPrice can restore it after a test
     * changes it.
     */
    private final String price = FullScreenVideoAd.ecpm;

    @After
    public void resetPrice() {
        // The price field is static, so without this reset a change made in one test would carry
        // into the next.
        FullScreenVideoAd.ecpm = price;
    }

    @Override
    protected void record(String requestId, String event) {
        super.record(requestId, event);
        // Events are kept per request id as well as in the shared list, so tests can check one
        // request's order.
        eventsByRequest.computeIfAbsent(requestId, id -> new ArrayList<>()).add(event);
    }

    /** The request's events in order, each as "ad_event" or "ad_event value". */
    List<String> eventsOf(ADParam p) {
        // The key must match the string form of the id that record receives. An unknown request
        // gives an empty list.
        return eventsByRequest.getOrDefault(String.valueOf(p.getId()), List.of());
    }

    String lastEventOf(ADParam p) {
        List<String> list = eventsOf(p);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    /** The view last added over the activity's content. */
    View top() {
        // This assumes the content view has at least one child.
        return content().getChildAt(content().getChildCount() - 1);
    }

    /** A stand-in ad view's corner button: skip, close or dislike. */
    static void clickButtonOf(View adView) {
        ((ViewGroup) adView).getChildAt(0).performClick();
    }
}
