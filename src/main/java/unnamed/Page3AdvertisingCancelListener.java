package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage3Fragment;

/**
 * Cancel on the advertising dialog: stops the countdown so the finish dialog never opens.
 */
public class Page3AdvertisingCancelListener implements DialogInterface.OnClickListener {
    public final AddGuestPage3Fragment fragment;

    public Page3AdvertisingCancelListener(AddGuestPage3Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.countDownTimer.cancel();
        dialogInterface.dismiss();
    }
}
