package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage3Fragment;

/**
 * Treats every dialog button the same and ignores which: it cancels the fragment's count-down
 * timer, then opens the guest name dialog.
 */
public class Page3FinishConfirmListener implements DialogInterface.OnClickListener {
    /**
     * Context
     */
    public final AddGuestPage3Fragment fragment;

    /**
     * Constructor
     */
    public Page3FinishConfirmListener(final AddGuestPage3Fragment thisFragment) {
        fragment = thisFragment;
    }

    /**
     * @param dialog The dialog that received the click.
     * @param which  The button that was clicked (e.g. {@link android.content.DialogInterface#BUTTON1}) or the position of the item
     *               clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel the count-down timer.
        fragment.countDownTimer.cancel();
        AddGuestPage3Fragment.callAddGuestNameDialog(fragment);
    }
}
