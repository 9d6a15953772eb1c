/*
 * Later button of a cameras list dialog. It only closes the dialog, so no update starts and the
 * camera is left as it was.
 */
package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.fragment.CamerasListFragment;

public class CamerasListUpdateLaterListener implements DialogInterface.OnClickListener {
    public final CamerasListFragment fragment;

    public CamerasListUpdateLaterListener(CamerasListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
