package com.taldavo.lwRvCam.utils;

public class VideoTimerUtils {

    /**
     * Each tap adds the shortest timer choice (30 s) to the time left.
     */
    public static final long EXTENSION_MS = 30000L;

    public static long extendTimerValue(long countdownMs) {
        return countdownMs + EXTENSION_MS;
    }
}
