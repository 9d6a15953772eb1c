package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.services.models.User;
import com.taldavo.lwRvCam.ui.fragment.SlaveUsersListFragment;

/**
 * "Continue" on the revoke dialog: the camera forgets the guest's phone, then the list drops it.
 */
public class RevokeConfirmListener implements DialogInterface.OnClickListener {
    public final SlaveUsersListFragment fragment;
    public final User guest;

    public RevokeConfirmListener(SlaveUsersListFragment fragment, User guest) {
        this.fragment = fragment;
        this.guest = guest;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        fragment.removeGuest(guest);
    }
}
