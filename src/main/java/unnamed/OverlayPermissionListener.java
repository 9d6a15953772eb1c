/*
 * Dialog-button listener that opens the system screen for drawing over other apps, scoped to this
 * app's package, and waits for its result.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;

public class OverlayPermissionListener implements DialogInterface.OnClickListener {
    /**
     * Both starts the settings screen and receives its result.
     */
    public final LookitActivity activity;

    public OverlayPermissionListener(LookitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Below Q the click does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The package URI makes the settings screen open on this app's entry rather than the
            // full list.
            Intent in = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName()));
            // The settings result returns to the activity's onActivityResult with request code
            // 5469.
            activity.startActivityForResult(in, SideMenuActivity.ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE);
        }
    }
}
