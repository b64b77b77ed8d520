/*
 * Relays the outcome of a native ad's bid back to its Baidu ExpressResponse, reaching the agent
 * and param through the interaction listener. A loss notifies the response and drops it from the
 * agent's array. A win notifies the response with a price and hands the rendered data to the
 * ADParam.
 */
package com.ad.baidu;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.brilavan.ad.common.ADParam;
import com.brilavan.ad.util.CommonUtils;
import com.brilavan.core.common.utils.LogUtil;

class BiddingResultListener implements ADParam.BiddingResult {
    final NativeInteractionListener interaction;

    BiddingResultListener(NativeInteractionListener interaction) {
        this.interaction = interaction;
    }

    @Override
    public void onFail() {
        LogUtil.d(interaction.listener.agent.tag, "Headlinemodel bid onFail");

        interaction.response.biddingFail("203");
        // Dropping the entry means releaseAd later skips its own bid-fail notice for this id.
        interaction.listener.agent.responses.remove(interaction.listener.param.getId());
    }

    @Override
    public void onWin() {
        LogUtil.d(interaction.listener.agent.tag, "baidumodel bid onWin");
        ExpressResponse response = interaction.response;
        // The notice value is sent as a double string, so a getSecondWinNotice result of 120
        // becomes "120.0".
        response.biddingSuccess(String.valueOf((double) CommonUtils.getSecondWinNotice(Integer.valueOf(response.getECPMLevel()))));
        interaction.listener.param.setNativeDataLoadSuccess(interaction.data);
    }
}
