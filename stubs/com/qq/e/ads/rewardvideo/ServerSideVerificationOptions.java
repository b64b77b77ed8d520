/*
 * Stand-in for the GDT SDK's server-side reward verification options (see GDTAdSdk). The
 * stand-in has no server to verify with, so the options are only taken.
 */
package com.qq.e.ads.rewardvideo;

public class ServerSideVerificationOptions {

    public static class Builder {

        public Builder setUserId(String userId) {
            return this;
        }

        public Builder setCustomData(String customData) {
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}
