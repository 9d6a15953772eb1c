/*
 * Click handler that reads the old, new and confirmation password fields and submits them only
 * when the fragment's canChangePassword check passes.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.fragment.ModifyPasswordFragment;

public class ModifyPasswordListener implements View.OnClickListener {
    public final ModifyPasswordFragment fragment;

    public ModifyPasswordListener(ModifyPasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        // Field texts are read at click time, so they hold whatever is typed when the button is
        // tapped.
        String oldPassword = ModifyPasswordFragment.getOldPasswordField(fragment).getText().toString();
        String newPassword = ModifyPasswordFragment.getNewPasswordField(fragment).getText().toString();
        String confirmPassword = ModifyPasswordFragment.getConfirmPasswordField(fragment).getText().toString();

        // The same three strings go to both calls; nothing is submitted when the check returns
        // false.
        if (ModifyPasswordFragment.canChangePassword(fragment, oldPassword, newPassword, confirmPassword)) {
            ModifyPasswordFragment.submitPassword(fragment, oldPassword, newPassword, confirmPassword);
        }
    }
}
