/*
 * Moves the guest-adding flow on from the first slide by passing the stored page index to
 * goToNextPage; the cast needs the activity to be an AddGuestUserActivity.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.AddGuestUserActivity;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage1Fragment;

public class Page1NextListener implements View.OnClickListener {
    public final AddGuestPage1Fragment fragment;
    public final int pageIndex;

    public Page1NextListener(AddGuestPage1Fragment fragment, int pageIndex) {
        this.fragment = fragment;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onClick(View view) {
        ((AddGuestUserActivity) fragment.getLookitActivity()).goToNextPage(pageIndex);
    }
}
