/*
 * When run, calls b() on the overlay layout, then animates its e back to translationY 0 with
 * listener y, storing the started animation in x.
 */
package unnamed;

import android.support.v7.widget.ActionBarOverlayLayout;

public class OverlayShowRunnable implements Runnable {
    public final ActionBarOverlayLayout overlayLayout;

    public OverlayShowRunnable(ActionBarOverlayLayout actionBarOverlayLayout) {
        this.overlayLayout = actionBarOverlayLayout;
    }

    @Override public void run() {
        this.overlayLayout.b();
        this.overlayLayout.x = this.overlayLayout.e.animate().translationY(0.0f).setListener(this.overlayLayout.y);
    }
}
