/*
 * Cancels the guest-adding flow from the first slide; the cast requires the fragment's activity to
 * be an AddGuestUserActivity, or a ClassCastException is thrown.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.AddGuestUserActivity;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage1Fragment;

public class Page1CancelListener implements View.OnClickListener {
    public final AddGuestPage1Fragment fragment;

    public Page1CancelListener(AddGuestPage1Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ((AddGuestUserActivity) fragment.getLookitActivity()).cancelActivity();
    }
}
