package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.fragment.SlaveUsersListFragment;

/**
 * Placeholder for the rename dialog's "Yes" button; renameGuest replaces the button's click
 * handling with RenameSubmitListener once the dialog is shown.
 */
public class RenameConfirmListener implements DialogInterface.OnClickListener {
    public final SlaveUsersListFragment fragment;

    public RenameConfirmListener(SlaveUsersListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
