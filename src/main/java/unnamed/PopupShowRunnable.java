/*
 * When run, shows r at a location relative to q, calls d(), and then either fades q in or shows it
 * at once.
 */
package unnamed;

import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatDelegateImpl;
import android.view.View;

public class PopupShowRunnable implements Runnable {
    public final AppCompatDelegateImpl delegate;

    public PopupShowRunnable(AppCompatDelegateImpl appCompatDelegateImpl) {
        this.delegate = appCompatDelegateImpl;
    }

    @Override
    public void run() {
        this.delegate.r.showAtLocation(this.delegate.q, 55, 0, 0);
        this.delegate.d();
        // When n() is true, q starts fully transparent and is animated to alpha 1, with the
        // animator kept in t and a ShowAnimationListener attached; otherwise alpha and visibility
        // are set directly.
        if (this.delegate.n()) {
            this.delegate.q.setAlpha(0.0f);
            this.delegate.t = ViewCompat.animate(this.delegate.q).alpha(1.0f);
            this.delegate.t.setListener(new ShowAnimationListener(this));
            return;
        }
        this.delegate.q.setAlpha(1.0f);
        this.delegate.q.setVisibility(View.VISIBLE);
    }
}
