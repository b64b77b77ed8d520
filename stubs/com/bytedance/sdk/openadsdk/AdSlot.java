/*
 * Stand-in for the Headline ad SDK (see TTAdSdk): what a request asks for. The stand-in serves the
 * same one ad whatever the settings it takes without fields; the ad keeps its slot.
 */
package com.bytedance.sdk.openadsdk;

/**
 * Settings are read as public fields, where the SDK's AdSlot offers getters such as getCodeId.
 */
public class AdSlot {

    public final String codeId;
    public final float expressWidth;
    public final float expressHeight;
    public final String primeRit;
    public final int adloadSeq;

    private AdSlot(Builder builder) {
        codeId = builder.codeId;
        expressWidth = builder.expressWidth;
        expressHeight = builder.expressHeight;
        primeRit = builder.primeRit;
        adloadSeq = builder.adloadSeq;
    }

    public static class Builder {
        private String codeId;
        private float expressWidth;
        private float expressHeight;
        private String primeRit;
        private int adloadSeq;

        public Builder setCodeId(String codeId) {
            this.codeId = codeId;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            expressWidth = width;
            expressHeight = height;
            return this;
        }

        public Builder setPrimeRit(String primeRit) {
            this.primeRit = primeRit;
            return this;
        }

        public Builder setAdloadSeq(int adloadSeq) {
            this.adloadSeq = adloadSeq;
            return this;
        }

        public Builder setSupportDeepLink(boolean support) {
            return this;
        }

        public Builder setAdCount(int count) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        public Builder setAdLoadType(TTAdLoadType type) {
            return this;
        }

        public Builder setUserID(String userId) {
            return this;
        }

        public Builder setMediaExtra(String extra) {
            return this;
        }

        public Builder setOrientation(int orientation) {
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
