/*
 * Click listener that cancels the add-guest flow by casting the fragment's host activity to
 * AddGuestUserActivity and calling cancelActivity.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.AddGuestUserActivity;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage0Fragment;

public class AddGuestCancelListener implements View.OnClickListener {

    public final AddGuestPage0Fragment fragment;

    public AddGuestCancelListener(AddGuestPage0Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The cast throws ClassCastException if the fragment is hosted by any other activity type.
     */
    @Override
    public void onClick(View view) {
        ((AddGuestUserActivity) fragment.getLookitActivity()).cancelActivity();
    }
}
