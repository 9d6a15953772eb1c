/*
 * Click listener that reads the email field through ForgotPasswordFragment.getEmailEditText and
 * passes its text as typed, without trimming, to requestPassword; the cast throws
 * ClassCastException under any other host activity.
 */
package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.activity.ForgotPasswordActivity;
import com.taldavo.lwRvCam.ui.fragment.ForgotPasswordFragment;

/**
 * Asks the host ForgotPasswordActivity to request a reset for the typed email.
 */
public class RequestPasswordClickListener implements View.OnClickListener {
    public final ForgotPasswordFragment fragment;

    public RequestPasswordClickListener(ForgotPasswordFragment forgotPasswordFragment) {
        this.fragment = forgotPasswordFragment;
    }

    @Override
    public void onClick(View v) {
        ((ForgotPasswordActivity) fragment.getLookitActivity())
                .requestPassword(ForgotPasswordFragment.getEmailEditText(fragment).getText().toString());
    }
}
