/*
 * Stand-in for the Mintegral (MBridge) SDK: the answer to a bid request.
 */
package com.mbridge.msdk.mbbid.out;

public interface BidListennning {

    void onFailed(String msg);

    void onSuccessed(BidResponsed bidResponsed);
}
