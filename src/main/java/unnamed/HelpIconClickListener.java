/*
 * Help icon next to a camera management hub row. Each instance carries one row's title and message
 * and hands them to the fragment's help dialog.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.fragment.CameraManagementHubFragment;

/**
 * Help icon of a hub row: shows that row's explanation.
 */
public class HelpIconClickListener implements View.OnClickListener {

    public final CameraManagementHubFragment fragment;
    public final String title;
    public final String message;

    public HelpIconClickListener(CameraManagementHubFragment cameraManagementHubFragment, String title, String message) {
        this.fragment = cameraManagementHubFragment;
        this.title = title;
        this.message = message;
    }

    @Override
    public void onClick(View view) {
        // A static accessor taking the fragment, so the dialog is built by that fragment.
        CameraManagementHubFragment.showHelpDialog(this.fragment, this.title, this.message);
    }
}
