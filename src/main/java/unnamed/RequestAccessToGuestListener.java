package unnamed;

import android.content.DialogInterface;

import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;

public class RequestAccessToGuestListener implements DialogInterface.OnClickListener {
    public final SideMenuActivity activity;

    public RequestAccessToGuestListener(SideMenuActivity activity) {
        this.activity = activity;
    }

    /**
     * Cancelling the guest video launch drops the link opened for it.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.disconnectFromCamera();
        dialog.dismiss();
    }
}
