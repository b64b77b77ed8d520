/*
 * Holds the tag used in this network adapter's log lines.
 */
package com.brilavan.ad.adapter;

public class KuaiShouAdapter {
    public static final String TAG = "KuaiShouAdapter";
}
