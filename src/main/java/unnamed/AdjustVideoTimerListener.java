/*
 * Click handler that calls openAdjustVideoTimer on the activity hosting the account configuration
 * fragment.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;
import com.taldavo.lwRvCam.ui.fragment.AccountConfigurationFragment;

public class AdjustVideoTimerListener implements View.OnClickListener {
    public final AccountConfigurationFragment fragment;

    public AdjustVideoTimerListener(AccountConfigurationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // The cast throws ClassCastException if the fragment sits in any activity other than
        // SideMenuActivity.
        SideMenuActivity parentActivity = (SideMenuActivity) fragment.getLookitActivity();
        parentActivity.openAdjustVideoTimer();
    }
}
