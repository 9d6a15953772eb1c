/*
 * Cancels the guest-adding flow from the pairing slide; the cast fails with a ClassCastException
 * unless the activity is an AddGuestUserActivity.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.AddGuestUserActivity;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage3Fragment;

public class Page3CancelListener implements View.OnClickListener {
    public final AddGuestPage3Fragment fragment;

    public Page3CancelListener(AddGuestPage3Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ((AddGuestUserActivity) fragment.getLookitActivity()).cancelActivity();
    }
}
