/*
 * Stand-in for the video output library com.gmountain.video.rtp.RtpReceiver (not served on any
 * registry). It replaces the H.264 player the stream screen draws into: no decoder is rebuilt here.
 * It keeps the surface it was given, the mirror (reverse) mode, and counts the NAL units that
 * VideoOutput hands it and the frames it was asked to render, so runs and tests can read them.
 */
package com.gmountain.video.rtp;

import android.view.SurfaceView;

public class RtpReceiver {

    public static SurfaceView surface;
    public static int reverseMode;
    public static int nalUnitCount;
    public static int renderedFrames;
    public static byte[] lastNalUnit;
    public static boolean unitPending;

    public static synchronized void setup(SurfaceView surfaceView) {
        surface = surfaceView;
    }

    public static synchronized void setReverseMode(int mode) {
        reverseMode = mode;
    }

    /**
     * One Annex-B NAL unit (start code included); an empty unit is no unit.
     */
    public static synchronized void decode(byte[] nalUnit, int length) {
        if (length == 0) {
            return;
        }
        lastNalUnit = java.util.Arrays.copyOf(nalUnit, length);
        nalUnitCount++;
        unitPending = true;
    }

    /**
     * Shows the picture of the units decoded since the last call; false when there was none.
     */
    public static synchronized boolean render() {
        if (!unitPending) {
            return false;
        }
        unitPending = false;
        renderedFrames++;
        return true;
    }

    public static synchronized int getNalUnitCount() {
        return nalUnitCount;
    }

    public static synchronized int getReverseMode() {
        return reverseMode;
    }

    public static synchronized void reset() {
        surface = null;
        reverseMode = 0;
        nalUnitCount = 0;
        renderedFrames = 0;
        lastNalUnit = null;
        unitPending = false;
    }
}
