/*
 * Stand-in for the Kuaishou ad SDK's play settings of a native ad's video view (see KsAdSDK).
 */
package com.kwad.sdk.api;

/**
 * Only stores the two flags its builder sets; KsNativeAd.getVideoView in this stub ignores the
 * config it is given.
 */
public class KsAdVideoPlayConfig {

    final boolean videoSoundEnable;
    final boolean dataFlowAutoStart;

    KsAdVideoPlayConfig(Builder builder) {
        videoSoundEnable = builder.videoSoundEnable;
        dataFlowAutoStart = builder.dataFlowAutoStart;
    }

    public static class Builder {
        private boolean videoSoundEnable;
        private boolean dataFlowAutoStart;

        public Builder videoSoundEnable(boolean videoSoundEnable) {
            this.videoSoundEnable = videoSoundEnable;
            return this;
        }

        public Builder dataFlowAutoStart(boolean dataFlowAutoStart) {
            this.dataFlowAutoStart = dataFlowAutoStart;
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig(this);
        }
    }
}
