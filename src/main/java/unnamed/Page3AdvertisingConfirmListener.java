/*
 * Dialog button listener for the add-guest page 3 fragment that stops its countdown and opens the
 * guest name dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage3Fragment;

public class Page3AdvertisingConfirmListener implements DialogInterface.OnClickListener
{
    public final AddGuestPage3Fragment fragment;

    public Page3AdvertisingConfirmListener(AddGuestPage3Fragment fragment)
    {
        this.fragment = fragment;
    }

    @Override public void onClick(DialogInterface dialogInterface, int i)
    {
        // Cancelled first so the countdown is stopped before the name dialog opens; the pressed
        // button is not checked.
        fragment.countDownTimer.cancel();
        AddGuestPage3Fragment.callAddGuestNameDialog(fragment);
    }
}
