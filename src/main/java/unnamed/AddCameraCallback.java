package unnamed;

import android.widget.Toast;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialFragment;

public class AddCameraCallback implements ICallback<Camera> {
    public final AddCameraTutorialFragment fragment;

    public AddCameraCallback(AddCameraTutorialFragment addCameraTutorialFragment) {
        this.fragment = addCameraTutorialFragment;
    }

    /**
     * No answer from the server: the page shown goes to its offline state.
     */
    @Override
    public void onError(int i) {
        if (this.fragment.isAdded()) {
            this.fragment.refreshUiForNoInternetConnectivity();
        }
    }

    /**
     * The server's camera (with its ids) replaces the one sent, then the setup page opens. Any other
     * code leaves the user on the add page with a generic error.
     */
    @Override
    public void onResult(IResponse<Camera> iResponse) {
        this.fragment.cameraProxy = null;
        int code = iResponse.getResponseCode();
        if (code >= 200 && code < 300) {
            this.fragment.camera = iResponse.getData();
            this.fragment.changePageWithPosition(AddCameraTutorialFragment.ADD_CAMERA_SETUP_STEP_INDEX);
        } else if (this.fragment.isAdded()) {
            Toast.makeText(this.fragment.getActivity(), this.fragment.getString(R.string.error_generic), Toast.LENGTH_LONG).show();
        }
    }
}
