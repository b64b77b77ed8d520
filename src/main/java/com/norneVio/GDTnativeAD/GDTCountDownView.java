/*
 * A TextView counts down on a main-looper handler. startCountDown stores an uptime base in
 * startTime, shows 5, tells the listener it started and schedules tick. Each tick decrements
 * secondsLeft, redraws it and reschedules itself at an absolute time until the count reaches 0. It
 * then tells the listener it finished.
 */
package com.norneVio.GDTnativeAD;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The native splash's countdown: shows the seconds left and finishes after 5 s, each tick timed
 * from the start. Starting it again restarts it; leaving the window stops it.
 */
public class GDTCountDownView extends TextView {

    public interface CountDownTimerListener {
        void onCountDownStart();

        void onCountDownFinish();
    }

    private static final int SECONDS = 5;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownTimerListener listener;
    private int secondsLeft;
    private long startTime;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            setText(String.valueOf(secondsLeft));
            if (secondsLeft > 0) {
                // Absolute times keep delays from adding up: with secondsLeft at 4 the next tick
                // runs at startTime + 2000, and with secondsLeft at 1 it runs at startTime + 5000,
                // where the count reaches 0.
                handler.postAtTime(this, startTime + 1000L * (SECONDS - secondsLeft + 1));
            } else if (listener != null) {
                listener.onCountDownFinish();
            }
        }
    };

    public GDTCountDownView(Context context) {
        super(context);
    }

    public GDTCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCountDownTimerListener(CountDownTimerListener listener) {
        this.listener = listener;
    }

    public void startCountDown() {
        // Removing a pending tick first keeps two chains from decrementing the same counter.
        handler.removeCallbacks(tick);
        startTime = SystemClock.uptimeMillis();
        secondsLeft = SECONDS;
        setText(String.valueOf(secondsLeft));
        if (listener != null) {
            listener.onCountDownStart();
        }
        // uptimeMillis is the clock postAtTime uses, so the first tick lands one second after
        // start.
        handler.postAtTime(tick, startTime + 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.removeCallbacks(tick);
    }
}
