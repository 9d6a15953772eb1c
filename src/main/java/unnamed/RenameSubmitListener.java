/*
 * Click handler for the rename dialog's positive button. It checks the first name and writes both
 * trimmed names into the stored GuestUser whose id matches. It saves that guest with
 * GuestUser.updateGuest under the camera's serial number, then closes the dialog and shows a fresh
 * user list filled through the fragment's helpers.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.aldafen.lwRvCam.R;
import com.taldavo.lwRvCam.services.models.GuestUser;
import com.taldavo.lwRvCam.services.models.User;
import com.taldavo.lwRvCam.ui.fragment.SlaveUsersListFragment;

import java.util.ArrayList;

/**
 * "Yes" on the rename dialog: a first name is required; the stored guest with the same id takes
 * the new names and the list is shown again.
 */
public class RenameSubmitListener implements View.OnClickListener {
    public final SlaveUsersListFragment fragment;
    public final User guest;
    public final EditText guestFirstName;
    public final EditText guestLastName;
    public final AlertDialog renameAlert;

    public RenameSubmitListener(SlaveUsersListFragment fragment, User guest, EditText guestFirstName, EditText guestLastName, AlertDialog renameAlert) {
        this.fragment = fragment;
        this.guest = guest;
        this.guestFirstName = guestFirstName;
        this.guestLastName = guestLastName;
        this.renameAlert = renameAlert;
    }

    @Override
    public void onClick(View view) {
        String firstName = guestFirstName.getText().toString().trim();
        // Only the first name is required; empty or all-blank text sets an error on that field and
        // returns with the dialog still open.
        if (firstName.isEmpty()) {
            guestFirstName.setError(fragment.getString(R.string.error_register_field_empty_first_name));
            return;
        }

        // The loop stops at the first id match; with no match nothing is saved, yet the dialog
        // still closes and the list is redrawn.
        for (GuestUser guestUser : SlaveUsersListFragment.accessGuests(fragment)) {
            if (guestUser.getId().equals(guest.getId())) {
                guestUser.setFirstName(firstName);
                guestUser.setLastName(guestLastName.getText().toString().trim());
                GuestUser.updateGuest(fragment.getActivity(), SlaveUsersListFragment.accessCamera(fragment).getSerialNumber(), guestUser);
                break;
            }
        }

        renameAlert.dismiss();

        ArrayList<User> users = SlaveUsersListFragment.setUsers(fragment, new ArrayList<User>());
        SlaveUsersListFragment.accessAppendGuests(fragment, users);
        SlaveUsersListFragment.accessShowUsers(fragment, users);
    }
}
