package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.fragment.CamerasListFragment;

public class CamerasListUserTypeSelectListener implements DialogInterface.OnClickListener {
    public final CamerasListFragment fragment;

    public CamerasListUserTypeSelectListener(CamerasListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Keeps the checked item (0 main, 1 guest, 2 recovery) for the OK button.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.selectedUserTypeIndex = which;
    }
}
