/*
 * Drives the four-page camera-adding tutorial and its network calls. A TutorialPageProvider builds
 * pages for indices 0 to 3, caches pages 1 to 3 in fields, and gives each page this fragment as
 * its listeners. onPageChanged reacts to the page reached: the connectivity page refreshes its
 * button, the add page posts the camera when online, and the setup page receives the created
 * Camera. The host activity forwards connectivity changes and login success to the refresh and
 * retry methods, which act on the current ViewPager item. The camera and cameraProxy fields carry
 * state between these steps.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.addition;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cleveroad.slidingtutorial.OnTutorialPageChangeListener;
import com.cleveroad.slidingtutorial.TutorialOptions;
import com.cleveroad.slidingtutorial.TutorialPageIndicator;
import com.cleveroad.slidingtutorial.TutorialPageProvider;
import com.cleveroad.slidingtutorial.TutorialSupportFragment;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.listener.LookitTutorialFragmentListener;
import com.taldavo.lwRvCam.services.LookitRequestProcessor;
import com.taldavo.lwRvCam.services.LookitWebProxy;
import com.taldavo.lwRvCam.services.callbacks.CameraResponse;
import com.taldavo.lwRvCam.services.callbacks.VoidResponse;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.services.queries.CameraQuery;
import com.taldavo.lwRvCam.services.utils.LookitConnectivityManager;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.tutorial.LookitTutorialFragment;
import com.taldavo.lwRvCam.utils.Constants;

import unnamed.AddCameraCallback;
import unnamed.UpdateCameraCallback;

public class AddCameraTutorialFragment extends TutorialSupportFragment implements LookitTutorialFragmentListener,
        AddCameraTutorialFragmentListener, OnTutorialPageChangeListener {
    /**
     * Holds the in-flight add request so that going offline on the add page can cancel it.
     */
    public LookitWebProxy<Camera> cameraProxy;
    public String macAddress;
    /**
     * Read from the activity's "phoneIndexToAdd" extra. It stays null when that extra, or the
     * whole extras bundle, is missing.
     */
    public String phoneIndex;
    public AddCameraTutorialConnectivityFragment connectivityFragment;
    public AddCameraTutorialAddIntoAccountFragment addIntoAccountFragment;
    public AddCameraTutorialSetupCameraFragment setupCameraFragment;
    /**
     * Built by addCameraIntoAccount, then handed to the setup page and to updateCameraInformation.
     * It is null until the add step has run.
     */
    public Camera camera;
    public static final int ADD_CAMERA_WELCOME_STEP_INDEX = 0;
    public static final int ADD_CAMERA_CONNECTIVITY_STEP_INDEX = 1;
    public static final int ADD_CAMERA_ADD_STEP_INDEX = 2;
    public static final int ADD_CAMERA_SETUP_STEP_INDEX = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity().getIntent().getExtras() != null) {
            macAddress = getActivity().getIntent().getExtras().getString("macAddressToAdd");
            phoneIndex = getActivity().getIntent().getExtras().getString("phoneIndexToAdd");
        }
    }

    public final TutorialPageProvider<Fragment> pageProvider = new TutorialPageProvider<Fragment>() {
        @Override
        public Fragment providePage(int pageIndex) {
            // Pages 1 to 3 are created once and reused from their fields, so onPageChanged and the
            // refresh methods can reach them. The welcome page, index 0 or any unmatched index, is
            // created anew on every request.
            switch (pageIndex) {
                case ADD_CAMERA_CONNECTIVITY_STEP_INDEX:
                    if (connectivityFragment == null) {
                        connectivityFragment = (AddCameraTutorialConnectivityFragment) attachTutorialFragment(
                                new AddCameraTutorialConnectivityFragment());
                    }
                    return connectivityFragment;
                case ADD_CAMERA_ADD_STEP_INDEX:
                    if (addIntoAccountFragment == null) {
                        addIntoAccountFragment = (AddCameraTutorialAddIntoAccountFragment) attachTutorialFragment(
                                new AddCameraTutorialAddIntoAccountFragment());
                    }
                    return addIntoAccountFragment;
                case ADD_CAMERA_SETUP_STEP_INDEX:
                    if (setupCameraFragment == null) {
                        setupCameraFragment = (AddCameraTutorialSetupCameraFragment) attachTutorialFragment(
                                new AddCameraTutorialSetupCameraFragment());
                    }
                    return setupCameraFragment;
                default:
                    return attachTutorialFragment(new AddCameraTutorialWelcomeFragment());
            }

        }
    };

    public final LookitTutorialFragment attachTutorialFragment(LookitTutorialFragment fragment) {
        // This fragment is passed for both listener parameters, since it implements both
        // LookitTutorialFragmentListener and AddCameraTutorialFragmentListener.
        fragment.setListeners(this, this);
        return fragment;
    }

    /**
     * The static helpers below only read or write the cached page fields, or call
     * attachTutorialFragment on the given tutorial.
     */
    public static LookitTutorialFragment registerPage(AddCameraTutorialFragment tutorial, LookitTutorialFragment page) {
        return tutorial.attachTutorialFragment(page);
    }

    public static void setConnectivityFragment(AddCameraTutorialFragment tutorial, AddCameraTutorialConnectivityFragment page) {
        tutorial.connectivityFragment = page;
    }

    public static AddCameraTutorialConnectivityFragment getConnectivityFragment(AddCameraTutorialFragment tutorial) {
        return tutorial.connectivityFragment;
    }

    public static void setAddIntoAccountFragment(AddCameraTutorialFragment tutorial, AddCameraTutorialAddIntoAccountFragment page) {
        tutorial.addIntoAccountFragment = page;
    }

    public static AddCameraTutorialAddIntoAccountFragment getAddIntoAccountFragment(AddCameraTutorialFragment tutorial) {
        return tutorial.addIntoAccountFragment;
    }

    public static void setSetupCameraFragment(AddCameraTutorialFragment tutorial, AddCameraTutorialSetupCameraFragment page) {
        tutorial.setupCameraFragment = page;
    }

    public static AddCameraTutorialSetupCameraFragment getSetupCameraFragment(AddCameraTutorialFragment tutorial) {
        return tutorial.setupCameraFragment;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The skip button, page indicator and separator are hidden. This fragment then registers
        // itself for the page-change callbacks handled in onPageChanged.
        TextView tvSkip = view.findViewById(R.id.tvSkip);
        tvSkip.setVisibility(View.GONE);
        TutorialPageIndicator indicator = view.findViewById(R.id.indicator);
        indicator.setVisibility(View.GONE);
        view.findViewById(R.id.separator).setVisibility(View.GONE);
        addOnTutorialPageChangeListener(this);
    }

    @Override
    public TutorialOptions provideTutorialOptions() {
        // Returns null when the fragment is not attached, because the builder needs the activity.
        // The page count of 4 matches indices 0 to 3, and with infinite scroll off, scrolling
        // stops at the last page.
        if(isAdded()) {
            return newTutorialOptionsBuilder(getActivity())
                    .setUseInfiniteScroll(false)
                    .setPagesCount(4)
                    .setTutorialPageProvider(pageProvider)
                    .build();
        }
        return null;
    }

    @Override
    public void onPageChanged(int position) {
        // Assumes the provider has already created the page's fragment, since the cached fields
        // are used without null checks.
        switch (position) {
            case ADD_CAMERA_CONNECTIVITY_STEP_INDEX:
                if (LookitConnectivityManager.getConnectivityManager().isConnected()) {
                    connectivityFragment.refreshUiForInternetConnectivity();
                } else {
                    connectivityFragment.refreshUiForNoneInternetConnectivity();
                }
                break;
            case ADD_CAMERA_ADD_STEP_INDEX:
                if (LookitConnectivityManager.getConnectivityManager().isConnected()) {
                    addCameraIntoAccount();
                } else {
                    // Offline on the add page, this cancels any pending add request and shows the
                    // no-connection state.
                    refreshUiForNoInternetConnectivity();
                }
                break;
            case ADD_CAMERA_SETUP_STEP_INDEX:
                // Passes the camera built on the add page. If no add has run, the setup page
                // receives null.
                setupCameraFragment.setCamera(camera);
                setupCameraFragment.refreshSpinners();
                break;
            default:
                break;
        }
    }

    @Override
    public void changePageWithPosition(int position) {
        getViewPager().setCurrentItem(position);
    }

    public void refreshUiForInternetConnectivity() {
        // On the add page, regaining a connection resets its views and posts the camera again.
        // Pages other than the add and connectivity pages ignore the change.
        switch (getViewPager().getCurrentItem()) {
            case ADD_CAMERA_ADD_STEP_INDEX:
                addIntoAccountFragment.refreshUiForInternetConnectivity();
                addCameraIntoAccount();
                break;
            case ADD_CAMERA_CONNECTIVITY_STEP_INDEX:
                connectivityFragment.refreshUiForInternetConnectivity();
                break;
            default:
                break;
        }
    }

    public void refreshUiForNoInternetConnectivity() {
        switch (getViewPager().getCurrentItem()) {
            case ADD_CAMERA_ADD_STEP_INDEX:
                // cancel is only called on a live proxy. The field is then cleared, and the next
                // addCameraIntoAccount creates a new one.
                if (cameraProxy != null) {
                    cameraProxy.cancel();
                }
                cameraProxy = null;
                addIntoAccountFragment.refreshUiForNoneInternetConnectivity();
                break;
            case ADD_CAMERA_CONNECTIVITY_STEP_INDEX:
                connectivityFragment.refreshUiForNoneInternetConnectivity();
            default:
                break;
        }
    }

    public void retryLastNetworkCall() {
        // Called after a successful login to repeat the request the current page depends on: the
        // add request on page 2, or the update of the stored camera on page 3.
        switch (getViewPager().getCurrentItem()) {
            case ADD_CAMERA_ADD_STEP_INDEX:
                addCameraIntoAccount();
                break;
            case ADD_CAMERA_SETUP_STEP_INDEX:
                updateCameraInformation(camera);
                break;
            default:
                break;
        }
    }

    @Override
    public void addCameraIntoAccount() {
        // A fresh Camera replaces any earlier one on every call. With phoneIndex "10" the camera
        // is marked as not a slave user, and with "11" as a slave user. A null or empty phoneIndex
        // leaves both the phone index and the slave flag unset.
        camera = new Camera();
        camera.setSerialNumber(macAddress);
        if (phoneIndex != null && !phoneIndex.equals("")) {
            camera.setCameraPhoneIndex(phoneIndex);
            if (phoneIndex.endsWith("0")) {
                camera.setSlaveUser(false);
            } else {
                camera.setSlaveUser(true);
            }
        }
        // The proxy is kept in cameraProxy so going offline can cancel it. The request POSTs the
        // camera to Constants.CAMERA_URL.
        cameraProxy = new LookitWebProxy<>(new LookitActivity(), Constants.CAMERA_URL);
        CameraQuery cameraQuery = new CameraQuery(camera);
        cameraProxy.Post(new AddCameraCallback(this), new CameraResponse(), cameraQuery,
                LookitRequestProcessor.RequestType.DEFAULT);
    }

    @Override
    public void updateCameraInformation(Camera camera) {
        // The PUT goes to Constants.CAMERA_URL with the camera's user-camera id appended and no
        // separator added; for example, id 42 appends "42". This proxy is not stored, so
        // refreshUiForNoInternetConnectivity cannot cancel it.
        if (isAdded()) {
            CameraQuery cameraPutQuery = new CameraQuery(camera);
            new LookitWebProxy<>(new LookitActivity(),
                    String.format("%s%s", Constants.CAMERA_URL, camera.getLookItUserCameraId()))
                    .Put(new UpdateCameraCallback(this),
                            new VoidResponse(), cameraPutQuery,
                            LookitRequestProcessor.RequestType.DEFAULT);
        }
    }

    @Override
    public void configureCameraLater() {
        // Casts the host to AddCameraTutorialActivity, so this fragment must only be hosted there.
        // It then leaves the tutorial for the cameras list.
        if (isAdded()) {
            ((AddCameraTutorialActivity) getActivity()).openCamerasList();
        }
    }
}
