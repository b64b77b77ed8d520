/*
 * Stand-in for the Kuaishou ad SDK's ad image (see KsAdSDK).
 */
package com.kwad.sdk.api;

public class KsImage {

    private final String url;

    KsImage(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return url;
    }

    public boolean isValid() {
        return url != null && !url.isEmpty();
    }
}
