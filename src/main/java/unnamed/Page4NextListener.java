/*
 * Click listener that passes the stored pageIndex to goToNextPage on the fragment's host activity,
 * cast to AddGuestUserActivity; the cast throws ClassCastException under any other host.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.AddGuestUserActivity;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage4Fragment;

public class Page4NextListener implements View.OnClickListener {
    public final AddGuestPage4Fragment fragment;
    public final int pageIndex;

    public Page4NextListener(AddGuestPage4Fragment fragment, int pageIndex) {
        this.fragment = fragment;
        this.pageIndex = pageIndex;
    }

    @Override
    public void onClick(View view) {
        ((AddGuestUserActivity) fragment.getLookitActivity()).goToNextPage(pageIndex);
    }
}
