/*
 * Hosts the seven-page camera-preparation tutorial in a non-looping pager with the skip button,
 * indicator and separator hidden. Each page gets this fragment as its listener and calls back into
 * it, and this fragment forwards connection, factory-reset and update requests to
 * PrepareNewCameraTutorialActivity. Arriving on the connection page starts the connection, and
 * arriving on the update page starts the reset-and-update. Both block touches on the window until
 * a later callback clears the block. The connection and update child fragments are stored through
 * static setters and must be set before their pages are reached.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.preparation;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cleveroad.slidingtutorial.OnTutorialPageChangeListener;
import com.cleveroad.slidingtutorial.TutorialOptions;
import com.cleveroad.slidingtutorial.TutorialPageIndicator;
import com.cleveroad.slidingtutorial.TutorialPageProvider;
import com.cleveroad.slidingtutorial.TutorialSupportFragment;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.listener.LookitTutorialFragmentListener;
import com.taldavo.lwRvCam.ui.activity.PrepareNewCameraTutorialActivity;
import com.taldavo.lwRvCam.ui.tutorial.LookitTutorialFragment;

import java.io.Serializable;

import unnamed.CameraPreparationPageFactory;

public class PrepareNewCameraTutorialFragment extends TutorialSupportFragment implements Serializable, PrepareCameraFragmentListener, OnTutorialPageChangeListener, LookitTutorialFragmentListener {

    /**
     * These positions follow the pager order; the count of seven matches setPagesCount(7) below.
     */
    public static final int WELCOME_PAGE_POSITION = 0;
    public static final int PROCESS_EXPLANATION_PAGE_POSITION = 1;
    public static final int SETUP_TIPS_PAGE_POSITION = 2;
    public static final int PRESS_PLATE_PAGE_POSITION = 3;
    public static final int STAY_CLOSE_TO_CAMERA_PAGE_POSITION = 4;
    public static final int CAMERA_CONNECTION_PAGE_POSITION = 5;
    public static final int CAMERA_OTA_PAGE_POSITION = 6;

    /**
     * Static, so it is shared by every instance and outlives this fragment. When it is null,
     * onPageChanged takes the older OTA path. AddCameraActivity sets it to the camera paired
     * during recovery; the OTA page clears it once used.
     */
    public static String macAddress;

    /**
     * Builds each page fragment with this fragment as its host.
     */
    public final TutorialPageProvider<Fragment> pageProvider = new CameraPreparationPageFactory(this);

    /**
     * Both stay null until the matching static setter is called.
     */
    public CameraPreparationConnectToCameraFragment connectToCameraFragment;
    public CameraPreparationOtaProgressFragment otaProgressFragment;

    @Override
    public TutorialOptions provideTutorialOptions() {
        // Returns null while detached, because the options builder needs the activity.
        return isAdded() ? TutorialSupportFragment.newTutorialOptionsBuilder(getActivity()).setUseInfiniteScroll(false).setPagesCount(7).setTutorialPageProvider(pageProvider).build() : null;
    }

    public static LookitTutorialFragment attachListeners(final PrepareNewCameraTutorialFragment fragment, final LookitTutorialFragment tutorialFragment) {
        // This fragment serves as both listeners of the page; the page is returned so a caller can
        // chain the call.
        tutorialFragment.setListeners(fragment, fragment);
        return tutorialFragment;
    }

    /**
     * These static accessors read and write the child-fragment fields of the given instance.
     */
    public static void setConnectToCameraFragment(PrepareNewCameraTutorialFragment fragment, CameraPreparationConnectToCameraFragment connectToCameraFragment) {
        fragment.connectToCameraFragment = connectToCameraFragment;
    }

    public static CameraPreparationConnectToCameraFragment getConnectToCameraFragment(PrepareNewCameraTutorialFragment fragment) {
        return fragment.connectToCameraFragment;
    }

    public static void setOtaProgressFragment(PrepareNewCameraTutorialFragment fragment, CameraPreparationOtaProgressFragment otaProgressFragment) {
        fragment.otaProgressFragment = otaProgressFragment;
    }

    public static CameraPreparationOtaProgressFragment getOtaProgressFragment(PrepareNewCameraTutorialFragment fragment) {
        return fragment.otaProgressFragment;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // hide buttons
        ((TextView) view.findViewById(R.id.tvSkip)).setVisibility(View.GONE);
        ((TutorialPageIndicator) view.findViewById(R.id.indicator)).setVisibility(View.GONE);
        view.findViewById(R.id.separator).setVisibility(View.GONE);

        // Registering is what lets onPageChanged run when the pager moves.
        addOnTutorialPageChangeListener(this);
    }

    // blocks touch input on the window
    public final void setScreenFlag() {
        if (isAdded()) {
            // FLAG_NOT_TOUCHABLE stops the window from taking touches until clearScreenFlag
            // removes it.
            getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    // allows touch input on the window again
    public final void clearScreenFlag() {
        if (isAdded()) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        }
    }

    @Override
    public void changePageWithPosition(final int newPosition) {
        ViewPager pager = getViewPager();
        int oldPosition = pager.getCurrentItem();
        pager.setCurrentItem(newPosition);
        // Only a move back from the connection page (5) to the stay-close page (4) lifts the touch
        // block, after 1 s; other moves leave the flag unchanged.
        if (oldPosition == CAMERA_CONNECTION_PAGE_POSITION && newPosition == STAY_CLOSE_TO_CAMERA_PAGE_POSITION) {
            if (isAdded()) {
                // The delayed call checks isAdded again inside clearScreenFlag, so a detached
                // fragment leaves the window alone.
                new Handler().postDelayed(this::clearScreenFlag, 1000);
            }
        }
    }

    @Override
    public void onPageChanged(final int newPosition) {
        if (isAdded()) {
            if (newPosition == CAMERA_CONNECTION_PAGE_POSITION) {
                // connectToCameraFragment must already be set when the pager reaches position 5.
                connectToCameraFragment.connectToCamera();
                setScreenFlag();
            } else if (newPosition == CAMERA_OTA_PAGE_POSITION) {
                setScreenFlag();
                // Launch factory reset and ota
                Log.d("PrepareNewCameraTutoria", "recovered mac address: " + macAddress);
                // A null MAC takes the older reset-and-update path; otherwise the new-generation
                // path runs for that MAC.
                if (macAddress == null) {
                    otaProgressFragment.launchFactoryResetAndOtaProcess();
                } else {
                    otaProgressFragment.launchNewGenFactoryResetAndOta(macAddress);
                    // Used once: a later preparation takes the older path again.
                    macAddress = null;
                }
            }
        }
    }

    @Override
    public void redirectToAddCamera() {
        if (isAdded()) {
            ((PrepareNewCameraTutorialActivity) getActivity()).openAddCamera();
        }
    }

    @Override
    public void requestConnectionToCamera(boolean isRetrying) {
        if (isAdded()) {
            setScreenFlag();
            // When not retrying, a MAC saved under "all_in_one_mac" in the activity's private
            // preferences picks the camera directly. A retry, or no saved MAC, connects without an
            // id.
            String id = getActivity().getPreferences(Context.MODE_PRIVATE).getString("all_in_one_mac", null);
            if (id != null && !isRetrying) {
                ((PrepareNewCameraTutorialActivity) getActivity()).connectToCamera(id, false);
            } else {
                ((PrepareNewCameraTutorialActivity) getActivity()).connectToCamera(false);
            }
        }
    }

    public void updateUiForCameraConnected(String macAddress, String cameraName) {
        if (isAdded()) {
            if (connectToCameraFragment != null) {
                // The touch block is lifted only when the connection page is present to show the
                // result.
                clearScreenFlag();
                connectToCameraFragment.updateUiForCameraConnected(macAddress, cameraName);
            }
        }
    }

    public void updateUiForRetryConnection() {
        if (isAdded()) {
            clearScreenFlag();
            // With the connection page present, it shows the retry UI. If only the update page
            // exists, it requests the connection again as a retry, which skips the saved MAC.
            if (connectToCameraFragment != null) {
                connectToCameraFragment.updateUiForRetryConnection();
            } else if (otaProgressFragment != null) {
                requestConnectionToCamera(true);
            }
        }
    }

    @Override
    public void startFactoryReset() {
        if (isAdded()) {
            ((PrepareNewCameraTutorialActivity) getActivity()).launchFactoryReset();
        }
    }

    @Override
    public void startFactoryResetAndOtaProcess() {
        // Passes the update page so the activity can report reset and update progress to it.
        if (isAdded()) {
            ((PrepareNewCameraTutorialActivity) getActivity()).launchFactoryResetAndOta(otaProgressFragment);
        }
    }

    @Override
    public void startNewGenFactoryResetAndOtaProcess(String macAddress) {
        if (isAdded()) {
            ((PrepareNewCameraTutorialActivity) getActivity()).launchNewGenFactoryResetAndOta(otaProgressFragment, macAddress);
        }
    }
}
