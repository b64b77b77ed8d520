/*
 * Holds only a public log tag constant, its value "MobivistaAdapter".
 */
package com.norneVio.adapter;

public class MobivistaAdapter {
    public static final String TAG = "MobivistaAdapter";
}
