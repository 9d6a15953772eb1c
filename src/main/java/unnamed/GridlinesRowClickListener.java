/*
 * Click listener that ignores the clicked view and has the help hub activity open the parking line
 * adjustment screen.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.HelpHubActivity;
import com.taldavo.lwRvCam.ui.fragment.HelpHubFragment;

/**
 * OnClick listener for buttons on the HelpHubActivity.
 */

public class GridlinesRowClickListener implements View.OnClickListener
{
    public final HelpHubFragment fragment;
    public final HelpHubActivity activity;

    /**
     * Both references are held for the listener's lifetime, so it keeps the fragment and activity
     * reachable while registered.
     */
    public GridlinesRowClickListener(HelpHubFragment fragment, HelpHubActivity activity)
    {
        super();
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override public void onClick(View v)
    {
        activity.openAdjustParkinglines();
    }
}
