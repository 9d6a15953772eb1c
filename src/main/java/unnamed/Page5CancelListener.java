/*
 * Click listener that calls cancelActivity on the fragment's host activity, cast to
 * AddGuestUserActivity; the cast throws ClassCastException under any other host.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.AddGuestUserActivity;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage5Fragment;

public class Page5CancelListener implements View.OnClickListener {
    public final AddGuestPage5Fragment fragment;

    public Page5CancelListener(AddGuestPage5Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ((AddGuestUserActivity) fragment.getLookitActivity()).cancelActivity();
    }
}
