/*
 * Email row of the account configuration page: each click asks the host activity to open the email
 * modification form.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;
import com.taldavo.lwRvCam.ui.fragment.AccountConfigurationFragment;

/**
 * Opens the email form; the fragment's host must be a SideMenuActivity.
 */
public class EmailModificationClickListener implements View.OnClickListener {
    public final AccountConfigurationFragment fragment;

    public EmailModificationClickListener(AccountConfigurationFragment accountConfigurationFragment) {
        this.fragment = accountConfigurationFragment;
    }

    /**
     * The cast to SideMenuActivity throws ClassCastException under any other host.
     */
    @Override
    public void onClick(View v) {
        ((SideMenuActivity) fragment.getLookitActivity()).openEmailModificationForm();
    }
}
