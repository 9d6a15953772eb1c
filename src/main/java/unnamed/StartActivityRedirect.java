/*
 * Dialog redirect that launches the stored intent for a result from the lifecycle fragment, using
 * the given request code.
 */
package unnamed;

import android.content.Intent;

import com.google.android.gms.common.api.internal.LifecycleFragment;
import com.google.android.gms.common.internal.DialogRedirect;

public final class StartActivityRedirect extends DialogRedirect {
    public final Intent intent;
    public final LifecycleFragment fragment;
    public final int requestCode;

    public StartActivityRedirect(Intent intent, LifecycleFragment fragment, int requestCode) {
        this.intent = intent;
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public final void redirect() {
        // A null intent makes the redirect do nothing, so no activity starts and no result arrives
        // for that request code.
        if (this.intent != null) {
            this.fragment.startActivityForResult(this.intent, this.requestCode);
        }

    }
}
