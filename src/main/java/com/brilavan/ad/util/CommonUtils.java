package com.brilavan.ad.util;

/**
 * The prices a network is told after an auction. The request's own bid is the only one against
 * a floor of 0, so the winner pays its own price and a loser is beaten by one fen more.
 */
public class CommonUtils {

    public static int getSecondWinNotice(int ecpm) {
        return ecpm;
    }

    public static int getLossNotice(int ecpm) {
        // e.g. a losing bid of 500 is told a winning price of 501.
        return ecpm + 1;
    }
}
