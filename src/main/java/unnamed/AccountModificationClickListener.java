/*
 * Click listener that asks the fragment's host activity to open the account modification form.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;
import com.taldavo.lwRvCam.ui.fragment.AccountConfigurationFragment;

/**
 * OnClick listener for the Account Configuration fragment; opens the account modification form.
 */
public class AccountModificationClickListener implements View.OnClickListener
{
    public final AccountConfigurationFragment fragment;

    public AccountModificationClickListener(AccountConfigurationFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * The fragment's activity must be a SideMenuActivity; any other host makes the cast throw
     * ClassCastException on click.
     */
    @Override public void onClick(View v)
    {
        ((SideMenuActivity) fragment.getLookitActivity()).openAccountModificationForm();
    }
}
