/*
 * Click listener that calls cancelActivity on the fragment's host activity, cast to
 * AddGuestUserActivity; the cast throws ClassCastException under any other host.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.AddGuestUserActivity;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage4Fragment;

public class Page4CancelListener implements View.OnClickListener {
    public final AddGuestPage4Fragment fragment;

    public Page4CancelListener(AddGuestPage4Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        ((AddGuestUserActivity) fragment.getLookitActivity()).cancelActivity();
    }
}
