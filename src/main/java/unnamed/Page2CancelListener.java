/*
 * Cancels the guest-adding flow from the second slide; the hosting activity must be an
 * AddGuestUserActivity, or the cast throws a ClassCastException.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.AddGuestUserActivity;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage2Fragment;

public class Page2CancelListener implements View.OnClickListener {
    public final AddGuestPage2Fragment fragment;

    public Page2CancelListener(AddGuestPage2Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ((AddGuestUserActivity) fragment.getLookitActivity()).cancelActivity();
    }
}
