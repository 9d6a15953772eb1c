/*
 * Dismiss button of a cameras list dialog. The click only closes the dialog and changes no
 * fragment state.
 */
package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.fragment.CamerasListFragment;

public class CamerasListMessageCancelListener implements DialogInterface.OnClickListener {
    public final CamerasListFragment fragment;

    public CamerasListMessageCancelListener(CamerasListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
