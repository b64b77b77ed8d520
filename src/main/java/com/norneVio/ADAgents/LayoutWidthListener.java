/*
 * Runs once after a registered ad's container has been laid out. It unregisters itself immediately
 * so that later layouts don't overwrite the value. It then converts the container width from
 * pixels to dp, keeps it in the loader's lastWidth and persists it under "gdt"/"yuansWidth". The
 * next GdtYuanAdLoader.loadAd reads that value and subtracts 30 when the param gives no width.
 */
package com.norneVio.ADAgents;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.brilavan.ad.common.SDKManager;
import com.brilavan.core.common.ui.DipUtils;
import com.brilavan.core.common.utils.LogUtil;
import com.brilavan.core.common.utils.SPUtil;

class LayoutWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GdtRegisterListener registerListener;
    final ViewGroup group;

    LayoutWidthListener(GdtRegisterListener registerListener, ViewGroup viewGroup) {
        this.registerListener = registerListener;
        this.group = viewGroup;
    }

    @Override
    public void onGlobalLayout() {
        group.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        registerListener.listener.loader.lastWidth = DipUtils.px2dip(SDKManager.getInstance().getCurrentActivity(), group.getWidth());
        SPUtil.setInt("gdt", "yuansWidth", registerListener.listener.loader.lastWidth);
        LogUtil.i("ad-gdt", registerListener.view.getHeight() + "gdtyuan    width = " + group.getWidth() + "--height = " + group.getHeight());
        LogUtil.i("ad-gdt", "gdtyuan    width = " + DipUtils.px2dip(SDKManager.getInstance().getCurrentActivity(), group.getWidth()) + "--height = " + DipUtils.px2dip(SDKManager.getInstance().getCurrentActivity(), group.getHeight()));
    }
}
