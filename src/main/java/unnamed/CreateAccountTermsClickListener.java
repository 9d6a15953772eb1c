/*
 * Terms link of the registration form: forwards the click to the host activity's openTermsOfUse.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.CreateAccountActivity;
import com.taldavo.lwRvCam.ui.fragment.CreateAccountFragment;

/**
 * Opens the terms of use; the fragment's host must be a CreateAccountActivity.
 */
public class CreateAccountTermsClickListener implements View.OnClickListener {
    public final CreateAccountFragment fragment;

    public CreateAccountTermsClickListener(CreateAccountFragment createAccountFragment) {
        this.fragment = createAccountFragment;
    }

    /**
     * The cast throws ClassCastException if any other activity hosts the fragment.
     */
    @Override
    public void onClick(View v) {
        ((CreateAccountActivity) fragment.getLookitActivity()).openTermsOfUse();
    }
}
