package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.taldavo.lwRvCam.services.utils.LookitConnectivityManager;
import com.taldavo.lwRvCam.ui.fragment.CameraControlFragment;

/**
 * Runs on its own thread once Wi-Fi was switched on: waits (up to 10 s) for the network to come
 * up, then fetches the camera by its id on the main thread.
 */
public class ConnectWifiRunnable implements Runnable {
    public final CameraControlFragment fragment;
    public final String cameraId;

    public ConnectWifiRunnable(CameraControlFragment fragment, String cameraId) {
        this.fragment = fragment;
        this.cameraId = cameraId;
    }

    @Override
    public void run() {
        for (int i = 0; i < 20 && !LookitConnectivityManager.getConnectivityManager().isConnected(); i++) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CameraControlFragment.updateCamera(fragment, cameraId);
            }
        });
    }
}
