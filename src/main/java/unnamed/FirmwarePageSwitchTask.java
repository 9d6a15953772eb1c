/*
 * Runnable that moves the fragment's view pager to the page index fixed at construction.
 */
package unnamed;

import com.taldavo.lwRvCam.ui.tutorial.camera.update.CameraFirmwareUpdateFragment;

public class FirmwarePageSwitchTask implements Runnable {

    public final CameraFirmwareUpdateFragment fragment;
    public final int pageIndex;

    public FirmwarePageSwitchTask(CameraFirmwareUpdateFragment fragment,  int pageIndex) {
        this.fragment = fragment;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        // The pager is looked up when run executes, so it must exist by then.
        fragment.getViewPager().setCurrentItem(pageIndex);
    }
}
