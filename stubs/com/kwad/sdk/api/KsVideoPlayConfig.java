/*
 * Stand-in for the Kuaishou ad SDK's play settings of a full-screen ad (see KsAdSDK).
 */
package com.kwad.sdk.api;

public class KsVideoPlayConfig {

    final boolean videoSoundEnable;
    final boolean showLandscape;

    KsVideoPlayConfig(Builder builder) {
        videoSoundEnable = builder.videoSoundEnable;
        showLandscape = builder.showLandscape;
    }

    public static class Builder {
        private boolean videoSoundEnable;
        private boolean showLandscape;

        public Builder videoSoundEnable(boolean videoSoundEnable) {
            this.videoSoundEnable = videoSoundEnable;
            return this;
        }

        public Builder showLandscape(boolean showLandscape) {
            this.showLandscape = showLandscape;
            return this;
        }

        public KsVideoPlayConfig build() {
            return new KsVideoPlayConfig(this);
        }
    }
}
