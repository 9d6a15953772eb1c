/*
 * Supplies the seven pages of the new-camera preparation tutorial by position, from the welcome
 * page at 0 to the OTA progress page at 6. Each request creates a fresh page and attaches the
 * owning tutorial's listeners to it through attachListeners. The connect-to-camera page and the
 * OTA progress page are also stored on the owning fragment through its static setters and read
 * back from there.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.cleveroad.slidingtutorial.TutorialPageProvider;
import com.taldavo.lwRvCam.ui.tutorial.LookitTutorialFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationConnectToCameraFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationOtaProgressFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationPressPlateFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationProcessExplanationFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationSetupTipsFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationStayCloseToCameraFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationWelcomeFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.PrepareNewCameraTutorialFragment;

public class CameraPreparationPageFactory implements TutorialPageProvider<Fragment> {

    /**
     * Owning tutorial fragment, passed to every static helper so that each page is wired to it and
     * the two stored pages are recorded on it.
     */
    public final PrepareNewCameraTutorialFragment fragment;

    public CameraPreparationPageFactory(PrepareNewCameraTutorialFragment fragment) {
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public Fragment providePage(int position) {
        Log.d("PrepareNewCameraTutoria", "[providePage] - Provide page for position " + position);
        LookitTutorialFragment fragment;

        // Positions map one to one to pages; for example, position 3 yields the press-plate page
        // and position 4 the stay-close page.
        switch (position) {
            case 0:
                fragment = new CameraPreparationWelcomeFragment();
                PrepareNewCameraTutorialFragment.attachListeners(this.fragment, fragment);
                break;
            case 1:
                fragment = new CameraPreparationProcessExplanationFragment();
                PrepareNewCameraTutorialFragment.attachListeners(this.fragment, fragment);
                break;
            case 2:
                fragment = new CameraPreparationSetupTipsFragment();
                PrepareNewCameraTutorialFragment.attachListeners(this.fragment, fragment);
                break;
            case 3:
                fragment = new CameraPreparationPressPlateFragment();
                PrepareNewCameraTutorialFragment.attachListeners(this.fragment, fragment);
                break;
            case 4:
                fragment = new CameraPreparationStayCloseToCameraFragment();
                PrepareNewCameraTutorialFragment.attachListeners(this.fragment, fragment);
                break;
            case 5:
                // Each request for position 5 replaces any previously stored connect page with a
                // new one, and the page returned is the one just stored.
                PrepareNewCameraTutorialFragment.setConnectToCameraFragment(this.fragment, new CameraPreparationConnectToCameraFragment());
                fragment = PrepareNewCameraTutorialFragment.getConnectToCameraFragment(this.fragment);
                PrepareNewCameraTutorialFragment.attachListeners(this.fragment, fragment);
                break;
            case 6:
                // Position 6 works the same way for the OTA progress page, so the stored page is
                // always the most recently provided one.
                PrepareNewCameraTutorialFragment.setOtaProgressFragment(this.fragment, new CameraPreparationOtaProgressFragment());
                fragment = PrepareNewCameraTutorialFragment.getOtaProgressFragment(this.fragment);
                PrepareNewCameraTutorialFragment.attachListeners(this.fragment, fragment);
                break;
            default:
                // Any position outside 0 to 6 is rejected, so the tutorial's page count must not
                // exceed seven.
                throw new IllegalArgumentException("Unknown position: " + position);
        }

        return fragment;
    }
}
