package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage3Fragment;

/**
 * Cancel on the name dialog: the guest is dropped and nothing is stored.
 */
public class AddGuestNameCancelListener implements DialogInterface.OnClickListener {
    public final AddGuestPage3Fragment fragment;

    public AddGuestNameCancelListener(AddGuestPage3Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        fragment.guestUser = null;
        dialogInterface.cancel();
    }
}
