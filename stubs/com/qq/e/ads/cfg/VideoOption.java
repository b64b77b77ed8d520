/*
 * Stand-in for the GDT SDK's video options (see GDTAdSdk). The stand-in plays no real video, so
 * the options are only taken.
 */
package com.qq.e.ads.cfg;

public class VideoOption {

    public static class AutoPlayPolicy {
        public static final int ALWAYS = 1;
    }

    /**
     * Setters drop their values here; the GDT builder keeps them.
     */
    public static class Builder {

        public Builder setAutoPlayMuted(boolean value) {
            return this;
        }

        public Builder setDetailPageMuted(boolean value) {
            return this;
        }

        public Builder setEnableDetailPage(boolean value) {
            return this;
        }

        public Builder setNeedCoverImage(boolean value) {
            return this;
        }

        public Builder setNeedProgressBar(boolean value) {
            return this;
        }

        public Builder setAutoPlayPolicy(int value) {
            return this;
        }

        public VideoOption build() {
            return new VideoOption();
        }
    }
}
