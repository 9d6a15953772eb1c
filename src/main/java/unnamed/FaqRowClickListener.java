package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.HelpHubActivity;
import com.taldavo.lwRvCam.ui.fragment.HelpHubFragment;

/**
 * Any click opens the frequently asked questions page in the help web view.
 */
public class FaqRowClickListener implements View.OnClickListener {

    public final HelpHubFragment fragment;
    public final HelpHubActivity activity;

    public FaqRowClickListener(HelpHubFragment fragment, HelpHubActivity activity) {
        this.fragment = fragment;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openFaq();
    }
}
