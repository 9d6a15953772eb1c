package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage3Fragment;

/**
 * Cancel on the finish-advertising dialog: closes it and stays on the pairing slide.
 */
public class Page3FinishCancelListener implements DialogInterface.OnClickListener {
    public final AddGuestPage3Fragment fragment;

    public Page3FinishCancelListener(AddGuestPage3Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
