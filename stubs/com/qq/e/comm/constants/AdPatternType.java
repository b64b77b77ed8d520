/*
 * Stand-in for the GDT SDK's creative kinds (see GDTAdSdk). The agents treat 2 as video.
 */
package com.qq.e.comm.constants;

public class AdPatternType {

    public static final int NATIVE_2IMAGE_2TEXT = 1;
    public static final int NATIVE_VIDEO = 2;
    public static final int NATIVE_3IMAGE = 3;
    public static final int NATIVE_1IMAGE_2TEXT = 4;
}
