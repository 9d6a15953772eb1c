/*
 * Paired notifications marking the start and the end of a calibration.
 */
package com.taldavo.lwRvCam.listener;

public interface CameraSettingButtonListener {
    void calibrationDidBegin();

    void calibrationDidEnd();
}
