package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.fragment.ModifyEmailFragment;

/**
 * Sends the confirmed new email once the inputs pass (canSubmit shows the reason otherwise).
 */
public class SaveEmailClickListener implements View.OnClickListener {
    public final ModifyEmailFragment fragment;

    public SaveEmailClickListener(ModifyEmailFragment modifyEmailFragment) {
        this.fragment = modifyEmailFragment;
    }

    @Override
    public void onClick(View v) {
        if (ModifyEmailFragment.canSubmit(fragment)) {
            ModifyEmailFragment.submitEmail(fragment, ModifyEmailFragment.getConfirmEmailEditText(fragment).getText().toString());
        }
    }
}
