/*
 * Dialog button listener: it dismisses the dialog it was clicked in, then calls the static
 * Page3AdvertisingButtonListener.startAdvertising with the stored fragment.
 */
package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage3Fragment;

/**
 * "Restart pairing" on the finish-advertising dialog: advertises again with a new countdown.
 */
public class Page3RestartPairingListener implements DialogInterface.OnClickListener {
    public final AddGuestPage3Fragment fragment;

    public Page3RestartPairingListener(AddGuestPage3Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Dismissing first closes the old dialog before advertising starts again; the button index
        // i is not read.
        dialogInterface.dismiss();
        Page3AdvertisingButtonListener.startAdvertising(fragment);
    }
}
