/*
 * A click on the bound view calls the help activity's wlcAlert, and the activity builds the alert.
 * The view argument is ignored, so one listener works the same on any row.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.HelpHubActivity;
import com.taldavo.lwRvCam.ui.fragment.HelpHubFragment;

/**
 * Any click shows the wireless-charging information alert.
 */
public class WlcRowClickListener implements View.OnClickListener {

    public final HelpHubFragment fragment;
    public final HelpHubActivity activity;

    public WlcRowClickListener(HelpHubFragment fragment, HelpHubActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.wlcAlert();
    }
}
