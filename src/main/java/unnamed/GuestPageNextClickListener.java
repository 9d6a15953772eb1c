/*
 * Click handler that asks the add-guest activity hosting the fragment to advance, passing the page
 * index fixed at construction.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.AddGuestUserActivity;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage0Fragment;

public class GuestPageNextClickListener implements View.OnClickListener {

    public final AddGuestPage0Fragment fragment;
    public final int pageIndex;

    public GuestPageNextClickListener(AddGuestPage0Fragment fragment, int pageIndex) {
        this.fragment = fragment;
        this.pageIndex = pageIndex;
    }


    /**
     * The host activity is cast to AddGuestUserActivity on each click, so a fragment hosted by
     * another activity throws ClassCastException.
     */
    @Override
    public void onClick(View v) {
        ((AddGuestUserActivity) fragment.getLookitActivity()).goToNextPage(pageIndex);
    }
}
