/*
 * Stand-in for the GDT SDK's download confirmation policy (see GDTAdSdk).
 */
package com.qq.e.ads.cfg;

public enum DownAPPConfirmPolicy {
    NOConfirm
}
