package unnamed;

import android.view.View;

import com.github.johnpersano.supertoasts.SuperCardToast;

/**
 * The onClick listener for the button on the SuperCardToast. Forwards the click to the
 * registered click listener, if it is set, then dismisses the toast.
 */
public class SuperCardToastClickListener implements View.OnClickListener
{
    public final SuperCardToast toast;

    public SuperCardToastClickListener(SuperCardToast toast)
    {
        this.toast = toast;
    }

    /**
     * Order is forward, dismiss, then disable; if the registered listener throws, the toast is
     * neither dismissed nor disabled.
     */
    @Override
    public void onClick(View view)
    {
        // Forward the click to the registered listener if there is one
        if (SuperCardToast.i(toast) != null)
            SuperCardToast.i(toast).onClick(view, SuperCardToast.j(toast));

        // Dismiss the SuperCardToast
        toast.dismiss();

        // Set clickable to false so that it can not be clicked again
        SuperCardToast.k(toast).setClickable(false);
    }
}
