/*
 * Global layout listener that keeps an anchored non-modal popup in step with its anchor view.
 */
package unnamed;

import android.view.View;
import android.view.ViewTreeObserver;

public class PopupLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    public final AnchoredPopup popup;

    public PopupLayoutListener(AnchoredPopup popup)
    {
        this.popup = popup;
    }

    @Override public void onGlobalLayout()
    {
        if (popup.isShowing())
        {
            if (!popup.menuPopup.isModal())
            {
                View anchor = popup.anchorView;
                // A missing or hidden anchor dismisses the popup; a visible one has show called
                // again. Modal popups are left alone.
                if (anchor != null && anchor.isShown())
                    popup.menuPopup.show();
                else
                    popup.dismiss();
            }
        }
    }
}
