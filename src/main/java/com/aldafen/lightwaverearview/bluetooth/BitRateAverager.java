package com.aldafen.lightwaverearview.bluetooth;

/**
 * Running mean of the bit rates measured on the video link since the last reset.
 */
public class BitRateAverager {

    public static long total;
    public static long count;

    public static synchronized void reset() {
        total = 0;
        count = 0;
    }

    public static synchronized long getAverage(long rate) {
        total += rate;
        count++;
        return total / count;
    }
}
