package unnamed;

import android.view.View;

import com.taldavo.lwRvCam.ui.tutorial.LookitTutorialFragment;

/**
 * Click listener of a tutorial page button; hands the click to the page's middleButtonClick.
 */
public class MiddleButtonListener implements View.OnClickListener {

    public final LookitTutorialFragment fragment;

    public MiddleButtonListener(LookitTutorialFragment lookitTutorialFragment) {
        this.fragment = lookitTutorialFragment;
    }

    @Override
    public void onClick(View view) {
        this.fragment.middleButtonClick();
    }
}
