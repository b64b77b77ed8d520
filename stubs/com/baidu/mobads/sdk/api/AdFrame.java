/*
 * Stand-in for the Baidu mobads SDK: the view its ads show in. It reports exposure when attached
 * and a click when clicked; its corner button (skip, close or dislike) reports that instead.
 */
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

class AdFrame extends FrameLayout {

    final TextView button;
    private final Runnable exposed;

    AdFrame(Context context, String label, Runnable exposed, Runnable clicked, Runnable buttonClicked) {
        super(context);
        this.exposed = exposed;
        setBackgroundColor(Color.rgb(0x30, 0x60, 0xd0));
        setOnClickListener(v -> clicked.run());
        button = new TextView(context);
        button.setText(label);
        button.setTextColor(Color.WHITE);
        button.setOnClickListener(v -> buttonClicked.run());
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.END));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        exposed.run();
    }

    void remove() {
        if (getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) getParent()).removeView(this);
        }
    }
}
