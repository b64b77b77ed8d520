/*
 * Holds only a public log tag constant, its value "BaiduAdapter".
 */
package com.norneVio.adapter;

public class BaiduAdapter {
    public static final String TAG = "BaiduAdapter";
}
