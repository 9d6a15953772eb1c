/*
 * One listener class serves two screens; the constructor used decides which, and onClick tells
 * them apart only by whether listFragment is set.
 */
package unnamed;

import android.view.View;
import android.widget.EditText;

import com.taldavo.lwRvCam.ui.activity.SlaveUsersListActivity;
import com.taldavo.lwRvCam.ui.fragment.AddSlaveUserFragment;
import com.taldavo.lwRvCam.ui.fragment.SlaveUsersListFragment;

/**
 * "Add" on the guest list opens the add-guest slides; "Add" on the email form adds the guest.
 */
public class AddSlaveClickListener implements View.OnClickListener {
    public final SlaveUsersListFragment listFragment;
    public final AddSlaveUserFragment addFragment;
    public final EditText slaveEmailEditText;

    /**
     * List-screen form: only listFragment is set, and both add-form fields stay null.
     */
    public AddSlaveClickListener(SlaveUsersListFragment fragment) {
        this.listFragment = fragment;
        this.addFragment = null;
        this.slaveEmailEditText = null;
    }

    /**
     * Email-form form: listFragment stays null, which sends every click to the addSlave branch.
     */
    public AddSlaveClickListener(AddSlaveUserFragment fragment, EditText slaveEmailEditText) {
        this.listFragment = null;
        this.addFragment = fragment;
        this.slaveEmailEditText = slaveEmailEditText;
    }

    @Override
    public void onClick(View view) {
        // On the list screen the cast requires the host activity to be a SlaveUsersListActivity;
        // any other host throws ClassCastException on click.
        if (listFragment != null) {
            ((SlaveUsersListActivity) listFragment.getLookitActivity()).openAddGuestSlideShow();
        } else {
            addFragment.addSlave();
        }
    }
}
