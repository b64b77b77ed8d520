/*
 * Stand-in for the Kuaishou ad SDK (see KsAdSDK): the view its ads draw. It reports its exposure
 * once attached to a window and its clicks; a timed one runs a clock of whole seconds (a video, a
 * splash countdown) and ends when it runs out or when its "Skip" control is clicked. A page is
 * such a view over an activity's content, removed when it ends.
 */
package com.kwad.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

class AdView extends FrameLayout {

    /** Seconds a video plays. */
    static final int VIDEO_SECONDS = 5;

    interface Events {
        default void shown() {
        }

        default void clicked() {
        }

        /** Each second of the clock, with the seconds gone. */
        default void second(int gone) {
        }

        default void ended(boolean skipped) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Events events;
    private final int seconds;
    private final TextView skip;
    private long start;
    private int gone;
    private boolean shown;
    private boolean ended;
    private boolean page;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            gone++;
            events.second(gone);
            if (gone >= seconds) {
                end(false);
            } else {
                label();
                handler.postAtTime(this, start + 1000L * (gone + 1));
            }
        }
    };

    /** seconds 0: no clock. */
    AdView(Context context, int seconds, boolean skippable, Events events) {
        super(context);
        this.events = events;
        this.seconds = seconds;
        setOnClickListener(v -> handler.post(events::clicked));
        skip = skippable ? new TextView(context) : null;
        if (skip != null) {
            skip.setOnClickListener(v -> handler.post(() -> end(true)));
            addView(skip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.TOP | Gravity.END));
            label();
        }
    }

    /** Shows it as a page over the activity's content. */
    void showOn(Activity activity) {
        page = true;
        activity.addContentView(this, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (shown) {
            return;
        }
        shown = true;
        handler.post(events::shown);
        start = SystemClock.uptimeMillis();
        if (seconds > 0) {
            handler.postAtTime(tick, start + 1000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }

    private void end(boolean skipped) {
        if (ended) {
            return;
        }
        ended = true;
        handler.removeCallbacks(tick);
        events.ended(skipped);
        if (page && getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private void label() {
        if (skip != null) {
            skip.setText("Skip " + (seconds - gone));
        }
    }
}
