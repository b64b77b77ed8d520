/*
 * Handles the dislike menu of a rendered native ad: picking a reason ends the ad, while opening
 * and closing the menu are only logged.
 */
package com.ad.baidu;

import android.util.Log;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.brilavan.ad.common.SDKManager;

class DislikeListener implements ExpressResponse.ExpressDislikeListener {
    final NativeInteractionListener interaction;

    DislikeListener(NativeInteractionListener interaction) {
        this.interaction = interaction;
    }

    @Override
    public void onDislikeItemClick(String reason) {
        Log.i(interaction.listener.agent.tag, "onDislikeItemClick: " + reason);
        // Only open type "plaque" is reported as a completed open; any other type is closed
        // without openSuccess.
        if (interaction.listener.param.getOpenType().equals("plaque")) {
            interaction.listener.param.openSuccess();
        }
        // The SDK manager is asked to close the ad at this param's position before the status is
        // set to closed.
        SDKManager.getInstance().closeYuansAD(interaction.listener.param.getPositionName());

        interaction.listener.param.setStatusClosed();
    }

    @Override
    public void onDislikeWindowClose() {
        Log.i(interaction.listener.agent.tag, "onDislikeWindowClose");
    }

    @Override
    public void onDislikeWindowShow() {
        Log.i(interaction.listener.agent.tag, "onDislikeWindowShow");
    }
}
