package com.ad.headline;

/**
 * The plain base of the Headline agents (banner, native, plaque, splash and video).
 */
public class BaseExpressAd {
}
