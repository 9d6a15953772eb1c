/*
 * Click handler for the account form's save button. It asks the fragment to validate through its
 * static accessors, then either starts the account update or toasts the fragment's error text.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.taldavo.lwRvCam.ui.fragment.ModifyUserAccountFragment;

/**
 * Sends the profile when the form is valid; otherwise shows the form's error message.
 */
public class SaveAccountClickListener implements View.OnClickListener {
    public final ModifyUserAccountFragment fragment;

    public SaveAccountClickListener(ModifyUserAccountFragment modifyUserAccountFragment) {
        this.fragment = modifyUserAccountFragment;
    }

    @Override
    public void onClick(View v) {
        if (ModifyUserAccountFragment.accessValidateForm(fragment)) {
            ModifyUserAccountFragment.accessUpdateAccount(fragment);
        } else {
            // The toast uses the fragment's activity as its context and is shown only on the
            // failed-validation path.
            Toast.makeText(fragment.getLookitActivity(), ModifyUserAccountFragment.accessErrorMessage(fragment), Toast.LENGTH_SHORT).show();
        }
    }
}
