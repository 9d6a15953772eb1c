package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.fragment.CreateAccountFragment;

/**
 * Sends the registration only when the form passes its own checks (verifyForm shows the error).
 */
public class CreateAccountButtonClickListener implements View.OnClickListener {
    public final CreateAccountFragment fragment;

    public CreateAccountButtonClickListener(CreateAccountFragment createAccountFragment) {
        this.fragment = createAccountFragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.verifyForm()) {
            fragment.createAccount();
        }
    }
}
