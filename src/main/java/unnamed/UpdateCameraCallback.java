/*
 * Handles the answer to a camera update request for one of two screens; which screen is set by the
 * constructor used. Any 2xx code counts as saved and moves the user on. A failed request or any
 * other code shows a long generic error toast on whichever fragment is set, but only while that
 * fragment is attached.
 */
package unnamed;

import android.widget.Toast;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.ui.activity.CameraIdentificationActivity;
import com.taldavo.lwRvCam.ui.fragment.CameraIdentificationFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialActivity;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialFragment;

/**
 * Answer to PUT Camera/{id}, from the identification screen or from the add-camera tutorial.
 * Exactly one of the two fragments is set.
 */
public class UpdateCameraCallback implements ICallback<Void> {
    /**
     * Set only by the first constructor; null here selects the tutorial path in both onResult and
     * showError.
     */
    public final CameraIdentificationFragment identificationFragment;
    public final AddCameraTutorialFragment tutorialFragment;

    public UpdateCameraCallback(CameraIdentificationFragment cameraIdentificationFragment) {
        this.identificationFragment = cameraIdentificationFragment;
        this.tutorialFragment = null;
    }

    public UpdateCameraCallback(AddCameraTutorialFragment addCameraTutorialFragment) {
        this.identificationFragment = null;
        this.tutorialFragment = addCameraTutorialFragment;
    }

    @Override
    public void onError(int i) {
        showError();
    }

    /**
     * Saved: the identification screen returns the camera to the control screen, the tutorial
     * opens the camera list.
     */
    @Override
    public void onResult(IResponse<Void> iResponse) {
        int code = iResponse.getResponseCode();
        // Example: 204 counts as saved, while 304 or 400 leads to the error toast.
        if (code < 200 || code >= 300) {
            showError();
        } else if (this.identificationFragment != null) {
            // When the fragment is detached, the screen change is skipped with no message.
            if (this.identificationFragment.isAdded()) {
                ((CameraIdentificationActivity) this.identificationFragment.getLookitActivity())
                        .returnToControlScreen(CameraIdentificationFragment.getCamera(this.identificationFragment));
            }
        } else if (this.tutorialFragment.isAdded()) {
            ((AddCameraTutorialActivity) this.tutorialFragment.getActivity()).openCamerasList();
        }
    }

    public final void showError() {
        // Falls back to the tutorial fragment whenever the identification fragment is null.
        android.support.v4.app.Fragment fragment = this.identificationFragment != null
                ? this.identificationFragment : this.tutorialFragment;
        if (fragment.isAdded()) {
            // The toast context is the fragment's plain getActivity, not getLookitActivity.
            Toast.makeText(fragment.getActivity(), fragment.getString(R.string.error_generic), Toast.LENGTH_LONG).show();
        }
    }
}
