/*
 * Runnable that looks up the serial number of the activity's current camera when it runs and asks
 * the activity to connect to it, passing false as the second argument.
 */
package unnamed;

import com.taldavo.lwRvCam.ui.tutorial.camera.update.gen1_5.Gen1_5_SoftwareUpdateActivity;

/**
 * Runnable that will attempt to connect to the Camera.
 */
public class CameraConnectRunnable implements Runnable
{
    public final Gen1_5_SoftwareUpdateActivity activity;

    public CameraConnectRunnable(Gen1_5_SoftwareUpdateActivity activity)
    {
        this.activity = activity;
    }

    @Override public void run()
    {
        String serial = Gen1_5_SoftwareUpdateActivity.getCamera(activity).getSerialNumber();
        activity.connectToCamera(serial, false);
    }
}
