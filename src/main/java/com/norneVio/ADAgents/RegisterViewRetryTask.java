/*
 * Makes the second and last attempt to render a layout that had no parent at registration. If the
 * view now has a parent, it is rendered exactly as in RegisterViewListener. Otherwise only a stack
 * trace is printed, and the ad stays unrendered with no further retry.
 */
package com.norneVio.ADAgents;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

class RegisterViewRetryTask implements Runnable {
    final RegisterViewListener registerListener;
    final View view;
    final List views;

    RegisterViewRetryTask(RegisterViewListener registerListener, View view, List clickableViews) {
        this.registerListener = registerListener;
        this.view = view;
        this.views = clickableViews;
    }

    @Override
    public void run() {
        if (view.getParent() != null) {
            registerListener.unifiedListener.agent.renderView((ViewGroup) view, views, registerListener.adData, registerListener.unifiedListener.param, registerListener.nativeAdData);
        } else {
            try {
                throw new Exception("ad-gdt:ViewGroup 必须添加到展示窗口中");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
