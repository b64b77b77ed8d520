/*
 * Stand-in for the Baidu mobads SDK's request options. The stand-in serves the same ad whatever
 * they ask for, so the builder only chains.
 */
package com.baidu.mobads.sdk.api;

public class RequestParameters {

    public static class Builder {

        public Builder setWidth(int width) {
            return this;
        }

        public Builder setHeight(int height) {
            return this;
        }

        public Builder downloadAppConfirmPolicy(int policy) {
            return this;
        }

        public Builder addExtra(String key, String value) {
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters();
        }
    }
}
