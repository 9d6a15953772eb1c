package unnamed;

import com.taldavo.lwRvCam.ui.activity.AddGuestUserActivity;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage6Fragment;

/**
 * Runs a second after the last slide shows: the slides close and the guest list comes back.
 */
public class Page6DelayedTask implements Runnable {
    public final AddGuestPage6Fragment fragment;

    public Page6DelayedTask(AddGuestPage6Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.isAdded()) {
            ((AddGuestUserActivity) fragment.getLookitActivity()).cancelActivity();
        }
    }
}
