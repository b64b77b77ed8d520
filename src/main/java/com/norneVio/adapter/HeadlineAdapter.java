/*
 * Holds only a public log tag constant, its value "HeadlineAdapter".
 */
package com.norneVio.adapter;

public class HeadlineAdapter {
    public static final String TAG = "HeadlineAdapter";
}
