package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;

/**
 * The menu icon over the video opens the side menu.
 */
public class MenuClickListener implements View.OnClickListener {
    public final StreamCameraActivity activity;

    public MenuClickListener(StreamCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.openSideMenu();
    }
}
