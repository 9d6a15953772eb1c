package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow.AddGuestPage3Fragment;

/**
 * Placeholder listener of the name dialog's "Add" button; showAddGuestNameDialog replaces the
 * button's click handling with AddGuestNameConfirmListener once the dialog is shown.
 */
public class AddGuestNameAddListener implements DialogInterface.OnClickListener {
    public final AddGuestPage3Fragment fragment;

    public AddGuestNameAddListener(AddGuestPage3Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
