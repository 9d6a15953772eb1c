/*
 * Click handler that advances the add-guest flow by asking the host activity to go to the next
 * page, passing the stored pageIndex.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.AddGuestUserActivity;
import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage5Fragment;

public class Page5NextListener implements View.OnClickListener {
    public final int pageIndex;
    public final AddGuestPage5Fragment fragment;

    public Page5NextListener(AddGuestPage5Fragment addGuestPage5Fragment, int pageIndex) {
        this.fragment = addGuestPage5Fragment;
        this.pageIndex = pageIndex;
    }

    /**
     * The host must be an AddGuestUserActivity; any other host makes the cast throw
     * ClassCastException on click.
     */
    @Override
    public void onClick(View view) {
        ((AddGuestUserActivity) this.fragment.getLookitActivity()).goToNextPage(this.pageIndex);
    }
}
