/*
 * Receives broadcasts for an activity and moves their handling onto that activity's UI thread.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.taldavo.lwRvCam.ui.activity.LookitActivity;

public class LookitBroadcastReceiver extends BroadcastReceiver {
    /**
     * Context activity
     */
    public final LookitActivity activity;

    /**
     * Constructor.
     */
    public LookitBroadcastReceiver(final LookitActivity anActivity) {
        super();
        activity = anActivity;
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        // Get the various shared preferences and edit it.
        SharedPreferences sharedPreferences = activity.getPreferences(Context.MODE_PRIVATE);
        // The activity's private preferences and a new editor are obtained on the receiving thread
        // and passed, with the action and intent, to the runnable. Nothing is written or committed
        // in this method.
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        final String action = intent.getAction();

        activity.runOnUiThread(new BroadcastActionRunnable(this, action, intent, editor, sharedPreferences));
    }
}
