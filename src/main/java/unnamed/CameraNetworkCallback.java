package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;
import android.util.Log;

import com.taldavo.lwRvCam.ui.tutorial.camera.update.gen1_5.Gen1_5_SoftwareUpdateActivity;

/**
 * Once the camera's Wi-Fi is available, binds the process to it, so the upload goes to the camera
 * even though that network has no internet access. updateUiAfterOtaFinish clears the binding.
 */
public class CameraNetworkCallback extends ConnectivityManager.NetworkCallback {

    public final Gen1_5_SoftwareUpdateActivity activity;

    public CameraNetworkCallback(Gen1_5_SoftwareUpdateActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAvailable(Network network) {
        ConnectivityManager connectivityManager = Gen1_5_SoftwareUpdateActivity.getConnectivityManager(activity);
        Log.d(Gen1_5_SoftwareUpdateActivity.getTag(activity), "[CameraNetworkCallback] - network available: " + network);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            ConnectivityManager.setProcessDefaultNetwork(network);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager.bindProcessToNetwork(network);
        }
    }

    @Override
    public void onLost(Network network) {
        Log.d(Gen1_5_SoftwareUpdateActivity.getTag(activity), "[CameraNetworkCallback] - network lost: " + network);
    }
}
