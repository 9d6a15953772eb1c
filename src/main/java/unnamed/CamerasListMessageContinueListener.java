/*
 * Continue button of a cameras list dialog. The click hands over to the fragment, which opens the
 * Bluetooth settings. The dialog is not dismissed here.
 */
package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.fragment.CamerasListFragment;

public class CamerasListMessageContinueListener implements DialogInterface.OnClickListener {
    public final CamerasListFragment fragment;

    public CamerasListMessageContinueListener(CamerasListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.openBluetoothSettings();
    }
}
