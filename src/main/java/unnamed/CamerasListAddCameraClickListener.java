package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.fragment.CamerasListFragment;

public class CamerasListAddCameraClickListener implements View.OnClickListener {
    public final CamerasListFragment fragment;

    public CamerasListAddCameraClickListener(CamerasListFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Adding a camera starts with the choice of how it joins the account.
     */
    @Override
    public void onClick(View view) {
        fragment.showUserTypeDialog();
    }
}
