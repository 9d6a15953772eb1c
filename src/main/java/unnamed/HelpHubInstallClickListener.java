/*
 * Click handler that opens the installation guides through the stored HelpHubActivity; the clicked
 * view is not inspected.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.HelpHubActivity;
import com.taldavo.lwRvCam.ui.fragment.HelpHubFragment;

public class HelpHubInstallClickListener implements View.OnClickListener {

    public final HelpHubFragment fragment;
    public final HelpHubActivity activity;

    public HelpHubInstallClickListener(HelpHubFragment fragment, HelpHubActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The call goes to the activity captured at construction, not to the fragment's current
        // host.
        activity.openInstallationGuides();
    }
}
