/*
 * Shows the control screen for one camera: it lays out the launch-video, management and settings
 * buttons, picks a background theme from the vehicle image and the screen orientation, and enables
 * buttons only while the selected camera is the one connected. The camera arrives as the "camera"
 * argument in onCreate, or later through onCameraChanged or setCamera. onResume either refreshes
 * the UI with that camera or, when it is null, reads the saved camera id and starts a Wi-Fi
 * connection on a background thread. refreshUI needs the views from onCreateView and a non-null
 * camera, and ends in the connected or disconnected UI update. requestCameraById fetches a camera
 * by id from the web service and hands the response to CameraFetchCallback.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.taldavo.lwBle.LWRvcLeService;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.LookitRequestProcessor;
import com.taldavo.lwRvCam.services.LookitWebProxy;
import com.taldavo.lwRvCam.services.callbacks.CameraResponse;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.activity.CameraControlActivity;
import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;
import com.taldavo.lwRvCam.ui.widget.CameraActionButton;
import com.taldavo.lwRvCam.ui.widget.SystemInformationView;
import com.taldavo.lwRvCam.utils.Constants;
import com.taldavo.lwRvCam.utils.LookitImageManager;

import unnamed.LaunchVideoClickListener;
import unnamed.CameraManagementClickListener;
import unnamed.SettingsClickListener;
import unnamed.ConnectWifiRunnable;
import unnamed.CameraFetchCallback;

public class CameraControlFragment extends LookitFragment {

    //Attributes
    public ImageView dealerLogo;
    public CameraActionButton cameraManagementButton;
    public CameraActionButton settingsButton;
    /**
     * Camera shown by this screen. It stays null when no arguments were given, which makes
     * onResume take the saved-id path instead of calling refreshUI.
     */
    public Camera camera;
    public LinearLayout launchVideoButton;
    public LinearLayout gradientFrame;
    public ImageView vehicleImage;

    /**
     * Static accessors take the fragment explicitly and return the field as currently set, so the
     * view fields are null until onCreateView has run.
     */
    public static CameraActionButton getCameraManagementButton(CameraControlFragment fragment) {
        return fragment.cameraManagementButton;
    }

    public static CameraActionButton getSettingsButton(CameraControlFragment fragment) {
        return fragment.settingsButton;
    }

    public static Camera getCamera(CameraControlFragment fragment) {
        return fragment.camera;
    }

    /**
     * Stores the camera without refreshing the UI and returns the same instance; onCameraChanged
     * is the path that also redraws.
     */
    public static Camera setCamera(CameraControlFragment fragment, Camera camera) {
        fragment.camera = camera;
        return camera;
    }

    /**
     * Sets the BleService that this fragment will communicate with
     * @param leService LWRvcLeService instance
     */
    @Override
    public void setLeService(LWRvcLeService leService) {
        // Only stores the reference in the inherited leService field; nothing in this method uses
        // it.
        this.leService = leService;
    }

    /**
     * Creates a new CameraControlFragment instance
     */
    public CameraControlFragment() {
        // Required empty public constructor
    }

    /**
     * Creates the fragments initial state
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // The argument is read back as a Serializable under the key "camera" and cast, so the
            // caller must store a Camera under that key.
            camera = (Camera) getArguments().getSerializable("camera");
        }
    }

    /**
     * Creates the layout for this fragment
     *
     * @param inflater the infalter object to process the layout of this fragment instance
     * @param container the parent layout object of this fragment's layout instance
     * @param savedInstanceState The object the is retrieved if the fragment was destroyed
     *                           and is being recreated, to restore the fragment's states
     * @return the inflated View of this fragment
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_camera_control, container, false);

        gradientFrame = (LinearLayout) rootView.findViewById(R.id.gradient_frame);

        cameraManagementButton = (CameraActionButton)rootView.findViewById(R.id.camera_management_button);
        settingsButton = (CameraActionButton) rootView.findViewById(R.id.settings_button);

        SystemInformationView systemInformationStatus = (SystemInformationView)rootView.findViewById(R.id.system_information_view);

        systemInformationStatus.refreshWithInformationType(SystemInformationView.SystemInformationTypes.SYSTEM_OK);

        launchVideoButton = (LinearLayout) rootView.findViewById(R.id.launch_video_button);
        // Launch video starts disabled, and only updateUiForCameraConnected turns it on.
        launchVideoButton.setEnabled(false);

        //We set the image view to use later in this fragment
        dealerLogo = (ImageView) rootView.findViewById(R.id.dealer_logo);
        vehicleImage = (ImageView)rootView.findViewById(R.id.vehicle_image_view);


        // Set the dealer logo and the action button listeners
        dealerLogo.setImageDrawable(ThemeManager.getInstance().getAppCurrentTheme().getLogoCommands());
        // Both casts require the hosting activity to be a CameraControlActivity; with any other
        // host they throw ClassCastException.
        cameraManagementButton.setListener((CameraControlActivity)getLookitActivity());
        settingsButton.setListener((CameraControlActivity)getLookitActivity());

        //Set the camera management button as disabled by default, to enable it when the current selected
        // camera is verified to be connected to the smartphone
        cameraManagementButton.setEnabled(false);

        // The theme gradient set here is the starting look; refreshUI may later replace it through
        // applyInvertedTheme or applyActiveTheme.
        gradientFrame.setBackground(ThemeManager.getInstance().getAppCurrentTheme().getGradient());

        // Set the launch video button listener
        launchVideoButton.setOnClickListener(new LaunchVideoClickListener(this));

        //Set the management button listener
        cameraManagementButton.setOnClickListener(new CameraManagementClickListener(this));

        //Set the settings button listener
        settingsButton.setOnClickListener(new SettingsClickListener(this));

        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();

        // With a camera already known the screen only needs a refresh; otherwise the last selected
        // camera id is looked up in preferences.
        if(camera != null){

            refreshUI();

        }else{

            // The preferences file name contains literal quote characters, so any code reading
            // this value must use the identical string.
            SharedPreferences preferences = getLookitActivity().getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
            String currentCameraId = preferences.getString("currentCameraId", null);

            if(currentCameraId!= null){
                // This does not set camera; it only starts the Wi-Fi attempt for the saved id.
                connectToCameraWifi(currentCameraId);
            }else{
                // With no saved id there is nothing to show, so the user gets a generic error and
                // is sent to SideMenuActivity; SINGLE_TOP reuses that activity if it is already on
                // top instead of stacking a new one.
                Toast.makeText(getLookitActivity(), getString(R.string.error_generic), Toast.LENGTH_SHORT).show();
                Intent showProfile = new Intent(getLookitActivity(), SideMenuActivity.class);
                showProfile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getLookitActivity().startActivity(showProfile);
            }
        }
    }

    /**
     * Replaces the camera and redraws at once, so the views from onCreateView must already exist.
     */
    public void onCameraChanged(Camera camera) {
        this.camera = camera;
        refreshUI();
    }

    public void refreshUI() {

        int currentOrientation = this.getResources().getConfiguration().orientation;

        // Loads the vehicle image before the theme is chosen. camera must be non-null here, since
        // it is dereferenced without a check below.
        LookitImageManager.getInstance().getVehicleImage(getLookitActivity(), camera, vehicleImage, true);

            if(camera.getVehicleImage() != null){
                // The jpg check comes first, so "van.jpg" gets the inverted theme even in
                // landscape, while "van.png" gets the active theme in landscape and the default
                // theme in portrait.
                if(camera.getVehicleImage().getImageName().contains("jpg")){
                    applyInvertedTheme();
                }else if(currentOrientation == Configuration.ORIENTATION_LANDSCAPE){
                    applyActiveTheme();
                }else {
                    applyDefaultTheme();
                }
            }else{
                // Without a vehicle image the default theme is used in every orientation.
                applyDefaultTheme();
            }

        // Connected means the activity reports a connection and its connected camera id equals
        // this camera's serial number; a different camera being connected counts as disconnected
        // for this screen.
        if(getLookitActivity().isCameraConnected() && getLookitActivity().getCurrentlyConnectedCamera().equals(camera.getSerialNumber())){
            updateUiForCameraConnected();
        }else{
            updateUiForCameraDisconnected();
        }

    }


    // Turns the wifi on and connects to the given camera on a background thread
    public final void connectToCameraWifi(String cameraId){

        WifiManager mWifiManager;
        // The Wi-Fi service is taken from the application context; if no WifiManager comes back,
        // neither Wi-Fi nor the connection thread is started.
        mWifiManager = (WifiManager) getLookitActivity().getLookitApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        if (mWifiManager != null) {
            mWifiManager.setWifiEnabled(true);
            // The connection work runs on a new thread built with this fragment and the id,
            // keeping it off the UI thread.
            new Thread(new ConnectWifiRunnable(this, cameraId)).start();

        }

    }

    public void updateUiForCameraConnected(){

        // Repeats the connection check from refreshUI, so a direct call enables nothing for a
        // camera that is not the connected one; when the check fails, no button changes.
        if(getLookitActivity().isCameraConnected() && camera.getSerialNumber().equals(getLookitActivity().getCurrentlyConnectedCamera())){

            launchVideoButton.setEnabled(true);

            // Slave users may launch video but never get management or settings.
            if(camera.isSlaveUser()){
                cameraManagementButton.setEnabled(false);
                settingsButton.setEnabled(false);
            }else{
                cameraManagementButton.setEnabled(true);
                settingsButton.setEnabled(true);
            }
        }
    }

    public void updateUiForCameraDisconnected(){
        launchVideoButton.setEnabled(false);
        cameraManagementButton.setEnabled(false);

        // Settings is disabled here only for slave users; for other users it keeps whatever state
        // it had, for example enabled from an earlier connection.
        if(camera.isSlaveUser()){
            settingsButton.setEnabled(false);
        }

    }


    public final void applyInvertedTheme() {
        // Only the frame and the logo change; the button backgrounds keep whatever an earlier
        // theme call set.
        gradientFrame.setBackgroundColor(Color.WHITE);
        dealerLogo.setImageDrawable(ThemeManager.getInstance().getAppCurrentTheme().getLogoCommandsInverted());
    }

    public final void applyActiveTheme() {
        // The frame takes the theme's image filter color, and setBackground after
        // setBackgroundColor replaces each button's transparent color with the border drawable.
        gradientFrame.setBackgroundColor(ThemeManager.getInstance().getAppCurrentTheme().getImageFilter());
        cameraManagementButton.setBackgroundColor(ContextCompat.getColor(getLookitActivity(), R.color.transparent));
        cameraManagementButton.setBackground(ContextCompat.getDrawable(getLookitActivity(), R.drawable.border));
        settingsButton.setBackgroundColor(ContextCompat.getColor(getLookitActivity(), R.color.transparent));
        settingsButton.setBackground(ContextCompat.getDrawable(getLookitActivity(), R.drawable.border));
    }

    public final void applyDefaultTheme() {
        // Restores the gradient and the theme's button background color, undoing what
        // applyActiveTheme changed.
        gradientFrame.setBackground(ThemeManager.getInstance().getAppCurrentTheme().getGradient());
        cameraManagementButton.setBackgroundColor(ThemeManager.getInstance().getAppCurrentTheme().getCameraActionButtonBackground());
        settingsButton.setBackgroundColor(ThemeManager.getInstance().getAppCurrentTheme().getCameraActionButtonBackground());
    }

    /**
     * Static entry that only delegates to requestCameraById.
     */
    public static void updateCamera(final CameraControlFragment fragment,final String cameraId){
        fragment.requestCameraById(cameraId);

    }


    public final void requestCameraById(String cameraId){
        // The id is appended straight after CAMERA_URL with no separator, so an id of "42" gives
        // CAMERA_URL followed directly by "42".
        LookitWebProxy<Camera> fetchCameraQuery =
                new LookitWebProxy<>(getLookitActivity(),String.format("%s%s", Constants.CAMERA_URL,cameraId));

        // The GET reply is parsed with CameraResponse and handed to a CameraFetchCallback holding
        // this fragment; nothing is returned here.
        fetchCameraQuery.Get(new CameraFetchCallback(this), new CameraResponse(), LookitRequestProcessor.RequestType.DEFAULT);
    }

}
