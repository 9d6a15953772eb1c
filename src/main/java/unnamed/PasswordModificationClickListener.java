/*
 * Opens the password change form when the view is clicked, by casting the fragment's
 * getLookitActivity result to SideMenuActivity. If that result is any other type, the click throws
 * ClassCastException.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;
import com.taldavo.lwRvCam.ui.fragment.AccountConfigurationFragment;

public class PasswordModificationClickListener implements View.OnClickListener {
    /**
     * Context
     */
    public final AccountConfigurationFragment fragment;

    /**
     * Constructor
     */
    public PasswordModificationClickListener(final AccountConfigurationFragment aFragment) {
        fragment = aFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(final View v) {
        ((SideMenuActivity) fragment.getLookitActivity()).openPasswordModificationForm();
    }
}
