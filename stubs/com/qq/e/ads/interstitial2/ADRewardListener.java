/*
 * Stand-in for the GDT SDK's interstitial reward listener (see GDTAdSdk).
 */
package com.qq.e.ads.interstitial2;

import java.util.Map;

public interface ADRewardListener {

    void onReward(Map<String, Object> map);
}
