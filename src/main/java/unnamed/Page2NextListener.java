/*
 * Moves the guest-adding flow on from the second slide by handing the stored page index to
 * goToNextPage; the activity must be an AddGuestUserActivity for the cast.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.AddGuestUserActivity;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage2Fragment;

public class Page2NextListener implements View.OnClickListener {
    public final AddGuestPage2Fragment fragment;
    public final int pageIndex;

    public Page2NextListener(AddGuestPage2Fragment fragment, int pageIndex) {
        this.fragment = fragment;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onClick(View view) {
        ((AddGuestUserActivity) fragment.getLookitActivity()).goToNextPage(pageIndex);
    }
}
