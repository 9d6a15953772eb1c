/*
 * Dialog button listener that cancels the revoke dialog; unlike dismiss, cancel also runs the
 * dialog's cancel listener when one is set.
 */
package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.fragment.SlaveUsersListFragment;

public class RevokeCancelListener implements DialogInterface.OnClickListener {
    public final SlaveUsersListFragment fragment;

    public RevokeCancelListener(SlaveUsersListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
    }
}
