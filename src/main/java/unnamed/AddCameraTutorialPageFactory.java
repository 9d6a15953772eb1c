/*
 * Supplies the four pages of the add-camera tutorial on demand, by position 0 to 3: welcome,
 * connectivity, add-into-account and camera setup. Each call builds a fresh fragment. For
 * positions 1 to 3 the fragment is first stored on the owning tutorial through its static setter,
 * so the tutorial keeps a handle to the newest instance of that page. Every page, including the
 * welcome page, is then passed to registerPage on the same tutorial before it is returned to the
 * sliding-tutorial library.
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.util.Log;

import com.cleveroad.slidingtutorial.TutorialPageProvider;
import com.taldavo.lwRvCam.ui.tutorial.LookitTutorialFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialAddIntoAccountFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialConnectivityFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialSetupCameraFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialWelcomeFragment;

public class AddCameraTutorialPageFactory implements TutorialPageProvider<Fragment> {
    /**
     * Owning tutorial, shared by every providePage call; it receives each page built here through
     * registerPage.
     */
    public final AddCameraTutorialFragment tutorial;

    public AddCameraTutorialPageFactory(AddCameraTutorialFragment addCameraTutorialFragment) {
        this.tutorial = addCameraTutorialFragment;
    }

    @Override
    @NonNull
    public Fragment providePage(int i) {
        LookitTutorialFragment page;
        Log.d("AddCameraTutorialFragme", "[providePage] - Provide page for position " + i);
        // Any position outside 0 to 3 throws IllegalArgumentException, so the page count reported
        // to the tutorial library must not exceed four.
        switch (i) {
            case 0:
                AddCameraTutorialWelcomeFragment welcomeFragment = new AddCameraTutorialWelcomeFragment();
                AddCameraTutorialFragment.registerPage(this.tutorial, welcomeFragment);
                return welcomeFragment;
            case 1:
                AddCameraTutorialFragment.setConnectivityFragment(this.tutorial, new AddCameraTutorialConnectivityFragment());
                // The page is read back from the tutorial right after being set, so the object
                // registered and returned is whatever the tutorial now holds for that slot.
                page = AddCameraTutorialFragment.getConnectivityFragment(this.tutorial);
                AddCameraTutorialFragment.registerPage(this.tutorial, page);
                return page;
            case 2:
                AddCameraTutorialFragment.setAddIntoAccountFragment(this.tutorial, new AddCameraTutorialAddIntoAccountFragment());
                page = AddCameraTutorialFragment.getAddIntoAccountFragment(this.tutorial);
                AddCameraTutorialFragment.registerPage(this.tutorial, page);
                return page;
            case 3:
                AddCameraTutorialFragment.setSetupCameraFragment(this.tutorial, new AddCameraTutorialSetupCameraFragment());
                page = AddCameraTutorialFragment.getSetupCameraFragment(this.tutorial);
                AddCameraTutorialFragment.registerPage(this.tutorial, page);
                return page;
            default:
                throw new IllegalArgumentException("Unknown position: " + i);
        }
    }
}
