/*
 * Stand-in for the Baidu mobads SDK's feed ad response; the project only tells it a lost bid.
 */
package com.baidu.mobads.sdk.api;

public class NativeResponse extends BiddingAd {

    public NativeResponse() {
        super(null);
    }
}
