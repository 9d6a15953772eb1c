package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.activity.CameraManagementHubActivity;
import com.taldavo.lwRvCam.ui.fragment.CameraManagementHubFragment;

/**
 * "Pair a new smartphone" row: asks for confirmation; on OK the camera's pairing is reset (the
 * camera stays in the account) and the pairing countdown follows.
 */
public class PairNewSmartphoneClickListener implements View.OnClickListener {

    public final CameraManagementHubFragment fragment;

    public PairNewSmartphoneClickListener(CameraManagementHubFragment cameraManagementHubFragment) {
        this.fragment = cameraManagementHubFragment;
    }

    @Override
    public void onClick(View view) {
        ((CameraManagementHubActivity) this.fragment.getLookitActivity()).displayConfirmationAlert(
                this.fragment.getString(R.string.alert_camera_pair_new_smartphone_confirmation),
                this.fragment.getString(R.string.common_button_confirm),
                this.fragment.getString(R.string.common_button_cancel),
                CameraManagementHubActivity.BleFeature.FACTORY_RESET, false);
    }
}
