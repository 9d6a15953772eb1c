/*
 * Runnable that, when run, passes its stored SuperCardToast to the static SuperCardToast.g.
 */
package unnamed;

import com.github.johnpersano.supertoasts.SuperCardToast;

public class ToastHideRunnable implements Runnable {
    public final SuperCardToast toast;

    public ToastHideRunnable(SuperCardToast superCardToast) {
        this.toast = superCardToast;
    }

    @Override
    public void run() {
        SuperCardToast.g(this.toast);
    }
}
