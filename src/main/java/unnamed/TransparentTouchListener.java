package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialSetupCameraFragment;

/**
 * On the transparent view laid over the colour pager: while a finger is down there, the scroll
 * view does not take the gesture, so a vertical swipe turns the colour pages instead of scrolling
 * the form. The touch is not consumed, so it goes on to the pager beneath.
 */
public class TransparentTouchListener implements View.OnTouchListener {
    public final AddCameraTutorialSetupCameraFragment fragment;
    public final ScrollView scrollView;

    public TransparentTouchListener(AddCameraTutorialSetupCameraFragment addCameraTutorialSetupCameraFragment, ScrollView scrollView) {
        this.fragment = addCameraTutorialSetupCameraFragment;
        this.scrollView = scrollView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                this.scrollView.requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                this.scrollView.requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return false;
    }
}
