/*
 * Runs a five-page firmware update wizard for one camera inside a sliding tutorial, and is the
 * listener that every page reports to. The page provider builds the pages and keeps the version
 * choice, tips and progress pages, so onPageChanged can drive them: page 1 loads the camera's
 * stored system info and current firmware version, page 2 shows the chosen version, and page 3
 * starts the BLE OTA with the progress page as its listener. versionToInstall and cameraSystemInfo
 * are shared across these steps, so page 1 must be shown before the update starts. When the
 * progress page reports completion, onOtaCompleted saves the new version, asks the activity to
 * reset the camera and moves to the done page.
 */
package com.taldavo.lwRvCam.ui.tutorial.camera.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.cleveroad.slidingtutorial.OnTutorialPageChangeListener;
import com.cleveroad.slidingtutorial.TutorialOptions;
import com.cleveroad.slidingtutorial.TutorialPageIndicator;
import com.cleveroad.slidingtutorial.TutorialPageProvider;
import com.cleveroad.slidingtutorial.TutorialSupportFragment;
import com.taldavo.lwBle.LookitBleInteractionsManager;
import com.taldavo.lwRvCam.LookitApplication;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.listener.LookitTutorialFragmentListener;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.activity.CameraFirmwareUpdateActivity;
import com.taldavo.lwRvCam.ui.tutorial.LookitTutorialFragment;
import com.taldavo.lwRvCam.utils.AuthenticationManager;
import com.taldavo.lwRvCam.utils.Constants;
import com.taldavo.lwRvCam.utils.LookitCameraSystemInfo;
import com.taldavo.lwRvCam.utils.LookitCameraSystemInfoHelper;

import unnamed.FirmwarePageSwitchTask;

public class CameraFirmwareUpdateFragment extends TutorialSupportFragment implements LookitTutorialFragmentListener, CameraFirmwareUpdateListener, OnTutorialPageChangeListener
{
    // Constants.

    public final static int CAMERA_FIRMWARE_WELCOME_PAGE_INDEX = 0;
    /**
     * Page indices 0 to 4 in wizard order; they must match the provider switch and the page count
     * of 5 in provideTutorialOptions.
     */
    public final static int CAMERA_FIRMWARE_CHOOSE_VERSION_INDEX = 1;
    public final static int CAMERA_FIRMWARE_UPDATE_TIPS_INDEX = 2;
    public final static int CAMERA_FIRMWARE_UPDATE_PROGRESS_INDEX = 3;
    public final static int CAMERA_FIRMWARE_UPDATE_DONE_INDEX = 4;

    // Properties.

    public int currentPage;

    /**
     * Set by the provider when it builds these pages, so onPageChanged and startOta can reach
     * them; each stays null until its page has been provided.
     */
    public CameraFirmwareUpdateVersionChoiceFragment versionChoiceFragment;
    public CameraFirmwareUpdateTipsFragment tipsFragment;
    public CameraFirmwareUpdateProgressFragment progressFragment;

    /**
     * Created in onViewCreated; it starts the OTA and clears the interrupted-OTA flag once the
     * update completes.
     */
    public LookitBleInteractionsManager bleInteractionsManager;

    public Camera camera;

    /**
     * Loaded only when page 1 is shown; onOtaCompleted and getCurrentVersion read it, so they rely
     * on that page having been visited first.
     */
    public LookitCameraSystemInfo cameraSystemInfo;

    /**
     * Defaults to Constants.LATEST_FIRMWARE_VERSION on page 1 and may be replaced by the version
     * choice page through setVersionToInstall. The tips page, startOta and onOtaCompleted then
     * read it.
     */
    public String versionToInstall;

    // Lifecycle.

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Callers must pass the Camera under the "camera" key; without arguments camera stays
        // null, yet page 1, the OTA start and the completion step all read its serial number.
        if (getArguments() != null)
        {
            this.camera = (Camera) getArguments().getSerializable("camera");
        }

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        ((TextView) view.findViewById(R.id.tvSkip)).setVisibility(View.GONE);
        TutorialPageIndicator indicator = view.findViewById(R.id.indicator);
        indicator.setBackgroundColor(Color.GREEN);
        indicator.setVisibility(View.GONE);
        View separatorLine = view.findViewById(R.id.separator);
        separatorLine.setVisibility(View.GONE);

        // Registering here makes onPageChanged run on every page switch, and that is what drives
        // the loading, the tips text and the OTA start below.
        addOnTutorialPageChangeListener(this);

        bleInteractionsManager = new LookitBleInteractionsManager();
    }

    // LookitTutorialFragmentListener.

    @Override
    public void changePageWithPosition(final int position)
    {
        // Does nothing once the fragment is detached; otherwise the switch goes to
        // FirmwarePageSwitchTask on the UI thread, so callers on any thread may use it.
        if(isAdded())
        {
            getActivity().runOnUiThread(new FirmwarePageSwitchTask(this, position));
        }
    }

    public int getCurrentPage()
    {
        return currentPage;
    }

    /**
     * Returns the version from the info loaded on page 1; it can be null when neither the stored
     * info nor the legacy preference held one.
     */
    @Nullable
    public String getCurrentVersion()
    {
        return cameraSystemInfo.getFirmwareVersion();
    }

    // CameraFirmwareUpdateListener.

    @Override
    public void quitTutorialBeforeUpdateCompletion()
    {
        // Reached from the progress page's back action; the activity shows the cancellation alert,
        // and nothing happens if this fragment is detached.
        if (isAdded())
        {
            ((CameraFirmwareUpdateActivity) getActivity()).displayUpdateCancelledAlert();
        }
    }

    @Override
    public void onOtaCompleted()
    {
        // Order matters here: the interrupted-OTA flag is cleared and the new version is stored
        // before the activity is told, so a later visit to page 1 reads versionToInstall as the
        // current version.
        if (isAdded())
        {
            bleInteractionsManager.removeFlagForInterruptedOta(getActivity(), camera.getSerialNumber());

            cameraSystemInfo.setFirmwareVersion(versionToInstall);
            LookitCameraSystemInfoHelper.store(getActivity(), cameraSystemInfo, AuthenticationManager.getInstance().getUserId());

            ((CameraFirmwareUpdateActivity) getActivity()).setOTACompleted();

            // Pauses the calling thread for one second between setOTACompleted and
            // systemResetAfterOTA; an interruption is only printed, and the reset still follows.
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }

            ((CameraFirmwareUpdateActivity) getActivity()).systemResetAfterOTA();

            // The done page is shown last, after the reset request.
            changePageWithPosition(CAMERA_FIRMWARE_UPDATE_DONE_INDEX);
        }
    }

    // OnTutorialPageChangeListener.

    @Override
    public void onPageChanged(int position)
    {
        if (isAdded())
        {
            // Recorded for every position, including pages 0 and 4, which need no other work.
            currentPage = position;

            switch (position)
            {
                case CAMERA_FIRMWARE_CHOOSE_VERSION_INDEX:
                    // Display update or downgrade version based on current firmware version.
                    final String userId = AuthenticationManager.getInstance().getUserId();
                    // Reloaded on each visit, so coming back to this page picks up a version
                    // stored by an earlier completion.
                    cameraSystemInfo = LookitCameraSystemInfoHelper.retrieve(getActivity(), userId, camera.getSerialNumber());

                    String currentFirmwareVersion = cameraSystemInfo.getFirmwareVersion();

                    // Retrieve legacy version saved in shared preferences, to ensure backward compatibility.
                    if (currentFirmwareVersion == null)
                    {
                        final String sharedPreferences = "\"LookitPreferences\"";
                        final SharedPreferences prefs = getActivity().getSharedPreferences(sharedPreferences, Context.MODE_PRIVATE);
                        // If the legacy key is missing too, the version stays null; that null is
                        // stored and passed to refreshUiForUpdate.
                        currentFirmwareVersion = prefs.getString("currentCameraVersion", null);

                        // The legacy value moves into this camera's stored info, then the legacy key
                        // is removed, so this fallback is read at most once.
                        cameraSystemInfo.macAddress = camera.getSerialNumber();
                        cameraSystemInfo.setFirmwareVersion(currentFirmwareVersion);
                        LookitCameraSystemInfoHelper.store(getActivity(), cameraSystemInfo, userId);
                        prefs.edit().remove("currentCameraVersion").apply();
                    }

                    // Reset to the latest version on every visit, so a downgrade chosen earlier is
                    // dropped when the user comes back to this page; the choice page's buttons may
                    // replace it before the tips page.
                    versionToInstall = Constants.LATEST_FIRMWARE_VERSION;

                    versionChoiceFragment.refreshUiForUpdate(currentFirmwareVersion);
                    break;
                case CAMERA_FIRMWARE_UPDATE_TIPS_INDEX:
                    // Shows whichever value page 1 or the choice buttons last set, for example
                    // Constants.PREVIOUS_FIRMWARE_VERSION after the downgrade button.
                    tipsFragment.displayVersionToInstall(versionToInstall);
                    break;
                case CAMERA_FIRMWARE_UPDATE_PROGRESS_INDEX:
                    // Starts the OTA one second after the progress page appears, unless the screen
                    // was left by then. progressFragment receives the BLE progress and completion
                    // callbacks.
                    new Handler().postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (isAdded())
                            {
                                bleInteractionsManager.startOta(getActivity(), camera.getSerialNumber(), versionToInstall, progressFragment);
                            }
                        }
                    }, 1000);

                    break;
            }
        }

    }

    @NonNull
    @Override
    public TutorialOptions provideTutorialOptions()
    {
        // Five pages with no wraparound; the count must match the provider's indices 0 to 4.
        return newTutorialOptionsBuilder(LookitApplication.getContext()).setUseInfiniteScroll(false).setPagesCount(5).setTutorialPageProvider(tutorialPageProvider).build();
    }

    // Fragment provider.

    public final TutorialPageProvider<Fragment> tutorialPageProvider = new TutorialPageProvider<Fragment>()
    {
        @NonNull
        @Override
        public Fragment providePage(int index)
        {
            // Builds a new fragment on each request and keeps references to pages 1 to 3,
            // replacing any earlier instance.
            switch (index)
            {
                case CAMERA_FIRMWARE_WELCOME_PAGE_INDEX:
                    return attachListeners(new CameraFirmwareUpdateWelcomeFragment());
                case CAMERA_FIRMWARE_CHOOSE_VERSION_INDEX:
                    versionChoiceFragment = (CameraFirmwareUpdateVersionChoiceFragment) attachListeners(new CameraFirmwareUpdateVersionChoiceFragment());
                    return versionChoiceFragment;
                case CAMERA_FIRMWARE_UPDATE_TIPS_INDEX:
                    tipsFragment = (CameraFirmwareUpdateTipsFragment) attachListeners(new CameraFirmwareUpdateTipsFragment());
                    return tipsFragment;
                case CAMERA_FIRMWARE_UPDATE_PROGRESS_INDEX:
                    progressFragment = (CameraFirmwareUpdateProgressFragment) attachListeners(new CameraFirmwareUpdateProgressFragment());
                    return progressFragment;
                case CAMERA_FIRMWARE_UPDATE_DONE_INDEX:
                    return attachListeners(new CameraFirmwareUpdateDoneFragment());
                default:
                    // Do Nothing
            }

            // Reached only from the default branch, so any index outside 0 to 4 throws.
            throw new IllegalArgumentException("Wrong position");
        }
    };

    /**
     * This fragment fills both listener roles for each page, since it implements both interfaces;
     * the same fragment comes back so the provider can cast it.
     */
    public final LookitTutorialFragment attachListeners(LookitTutorialFragment fragment)
    {
        fragment.setListeners(this, this);
        return fragment;
    }

    /**
     * Called by the version choice page just before it moves to the tips page.
     */
    public void setVersionToInstall(String versionToInstall)
    {
        this.versionToInstall = versionToInstall;
    }
}
