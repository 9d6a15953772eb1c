/*
 * Only an answer with code 200 and a camera body updates anything; everything else becomes the
 * generic error toast, shown only while the fragment is attached.
 */
package unnamed;

import android.widget.Toast;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.callbacks.ICallback;
import com.taldavo.lwRvCam.services.callbacks.IResponse;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.activity.CameraControlActivity;
import com.taldavo.lwRvCam.ui.fragment.CameraControlFragment;

/**
 * The current camera fetched by its id: it becomes the screen's camera (fragment and activity
 * title) and the screen is redrawn for it.
 */
public class CameraFetchCallback implements ICallback<Camera> {
    public final CameraControlFragment fragment;

    public CameraFetchCallback(CameraControlFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onError(int responseCode) {
        if (fragment.isAdded()) {
            Toast.makeText(fragment.getLookitActivity(), fragment.getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResult(IResponse<Camera> response) {
        // A 200 with no body is handled as an error, as are other 2xx codes such as 204.
        if (response.getResponseCode() != 200 || response.getData() == null) {
            onError(response.getResponseCode());
            return;
        }
        // The fragment's camera is set even when it is detached; setCamera returns the stored
        // camera, which is the one then given to the activity.
        Camera camera = CameraControlFragment.setCamera(fragment, response.getData());
        // The activity title and the views are updated only while attached, so an answer arriving
        // after the screen closed changes only the fragment's field.
        if (fragment.isAdded()) {
            ((CameraControlActivity) fragment.getLookitActivity()).setCamera(camera);
            fragment.refreshUI();
        }
    }
}
