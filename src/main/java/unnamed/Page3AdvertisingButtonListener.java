package unnamed;

import android.bluetooth.BluetoothProfile;
import android.view.View;
import android.widget.Toast;

import com.aldafen.lwRvCam.R;
import com.taldavo.lwBle.LWRvcLeService;
import com.taldavo.lwRvCam.ui.activity.AddGuestUserActivity;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage3Fragment;

/**
 * "Start pairing": the camera starts advertising to the guest phone and the dialog counts the
 * pairing time down. Without a camera link, a reconnection is started and the user is told.
 */
public class Page3AdvertisingButtonListener implements View.OnClickListener {
    public final AddGuestPage3Fragment fragment;

    public Page3AdvertisingButtonListener(AddGuestPage3Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        startAdvertising(fragment);
    }

    public static void startAdvertising(AddGuestPage3Fragment fragment) {
        LWRvcLeService leService = fragment.getLookitActivity().getBleService();
        if (leService != null && leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED && leService.startGuestAdvertising()) {
            AddGuestPage3Fragment.callAdvertisingAlert(fragment);
        } else {
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_ble_connection_none), Toast.LENGTH_LONG).show();
            ((AddGuestUserActivity) fragment.getLookitActivity()).checkLWRvcLeServiceConnectivity();
        }
    }
}
