package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.fragment.CreateAccountFragment;

/**
 * OK of the form error dialog: closes it, leaving the form as it was.
 */
public class CreateAccountErrorOkListener implements DialogInterface.OnClickListener {
    public final CreateAccountFragment fragment;

    public CreateAccountErrorOkListener(CreateAccountFragment createAccountFragment) {
        this.fragment = createAccountFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
