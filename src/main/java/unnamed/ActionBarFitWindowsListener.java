/*
 * Rewrites only the top system-window inset reported by a fit-windows view group, passing it
 * through the AppCompat delegate.
 */
package unnamed;

import android.graphics.Rect;
import android.support.v7.app.AppCompatDelegateImpl;
import android.support.v7.widget.FitWindowsViewGroup;

public class ActionBarFitWindowsListener implements FitWindowsViewGroup.OnFitSystemWindowsListener {

    public final AppCompatDelegateImpl delegate;

    public ActionBarFitWindowsListener(AppCompatDelegateImpl delegate) {
        this.delegate = delegate;
    }

     @Override
     public void onFitSystemWindows(Rect insets) {
        // The Rect is changed in place, so the caller sees the new top value.
        insets.top = delegate.i(insets.top);
     }
 }
