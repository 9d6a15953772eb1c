package com.aldafen.lightwaverearview;

import com.gmountain.video.rtp.RtpReceiver;
import com.taldavo.lwRvCam.ui.activity.BaseAppCompatActivity;

import java.nio.ByteBuffer;

/**
 * Video output of the SPP link (DeviceConnector): each collected NAL unit goes to the player,
 * then the player renders; a rendered frame counts as video shown.
 */
public class VideoOutput {

    /**
     * The first length bytes of nal, from its start, are one NAL unit.
     */
    public static void decode(ByteBuffer nal, int length) {
        byte[] unit = new byte[length];
        for (int i = 0; i < length; i++) {
            unit[i] = nal.get(i);
        }
        RtpReceiver.decode(unit, length);
    }

    public static void renderImage() {
        if (RtpReceiver.render()) {
            BaseAppCompatActivity.videoCnt++;
            BaseAppCompatActivity.videoShown = true;
        }
    }
}
