/*
 * Routes the whole process's traffic over a network as soon as the system reports it available.
 * The platform call is chosen by API level, and the callback holds the update activity and
 * connectivity manager it was given.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Build;

import com.taldavo.lwRvCam.ui.tutorial.camera.update.gen1_5.Gen1_5_SoftwareUpdateActivity;

/**
 * Binds the process to a network once it becomes available.
 */
public class NetworkBindingCallback  extends ConnectivityManager.NetworkCallback {

    /**
     * Context
     */
    public final Gen1_5_SoftwareUpdateActivity activity;

    /**
     * ConnectivityManager
     */
    public final ConnectivityManager connectivityManager;

    public NetworkBindingCallback(final Gen1_5_SoftwareUpdateActivity gen1_5_softwareUpdateActivity, final ConnectivityManager cm) {
        super();
        activity = gen1_5_softwareUpdateActivity;
        connectivityManager = cm;
    }

    @Override
    public void onAvailable(Network network) {
        // API 21 and 22 only have the static setProcessDefaultNetwork, while from API 23 the
        // instance method bindProcessToNetwork is used. In both branches the binding is first
        // cleared with null and then set to the new network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            ConnectivityManager.setProcessDefaultNetwork(null);
            ConnectivityManager.setProcessDefaultNetwork(network);
            System.out.println("setProcessDefaultNetwork get called");
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            connectivityManager.bindProcessToNetwork(null);
            connectivityManager.bindProcessToNetwork(network);
            System.out.println("bindProcessToNetwork called\n");
        }
        System.out.println("set defaut network route problem");
    }
}
