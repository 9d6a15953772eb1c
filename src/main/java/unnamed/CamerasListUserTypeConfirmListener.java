package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;
import com.taldavo.lwRvCam.ui.fragment.CamerasListFragment;

public class CamerasListUserTypeConfirmListener implements DialogInterface.OnClickListener {
    public final CamerasListFragment fragment;

    public CamerasListUserTypeConfirmListener(CamerasListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Main: a new camera goes through the preparation tutorial (reset, firmware, then pairing).
     * Guest: the owner shares the camera, so the phone only pairs it from the Bluetooth settings.
     * Recovery: a camera already prepared is paired again straight away. Nothing chosen: nothing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        SideMenuActivity activity = (SideMenuActivity) fragment.getLookitActivity();
        switch (fragment.selectedUserTypeIndex) {
            case 0:
                activity.openPrepareCameraTutorial();
                break;
            case 1:
                fragment.showMessageDialog(fragment.getString(R.string.screen_add_camera_user_type_guest_message),
                        fragment.getString(R.string.screen_add_camera_user_type_guest_title));
                break;
            case 2:
                activity.openNewPrepareCameraProcess();
                break;
        }
    }
}
