package com.norneVio.ADAgents;

import com.brilavan.ad.common.AdTestBase;
import com.mbridge.msdk.mbbid.out.BidManager;
import com.mbridge.msdk.out.MBRewardVideoHandler;

import org.junit.After;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * What the Mintegral agents' tests add to the shared base: the stand-in's price and show failure
 * reset and the bid notices the stand-in logged.
 */
abstract class MintegralTestBase extends AdTestBase {

    private final String price = BidManager.price;

    @After
    public void resetPrice() {
        BidManager.price = price;
        MBRewardVideoHandler.showError = null;
    }

    /** The win and loss notices sent so far, without the tokens' serial numbers. */
    static List<String> notices() {
        List<String> notices = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MBridgeSDK")) {
            if (item.msg.contains(" notice for ")) {
                // Drops the serial number, so "x-12 price 100" becomes "x price 100" and results
                // don't depend on how many tokens earlier tests made.
                notices.add(item.msg.replaceAll("-\\d+ price", " price"));
            }
        }
        return notices;
    }
}
