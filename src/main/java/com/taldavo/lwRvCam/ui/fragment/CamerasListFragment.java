/*
 * Shows the signed-in user's cameras in a list and keeps the stored copies of that list in step
 * with what is shown. On resume, fetchCameras does one of two things. Online, it asks the web
 * service for the list and hands the reply to a callback. Offline, it rebuilds the list from the
 * stored main and guest cameras. displayCameras or displayEmptyList then decide which of the
 * loader, list and empty hint is visible, and they rewrite or clear the stored lists. The cameras
 * field holds the list last built here, saveMacAddresses derives the serial numbers kept in shared
 * preferences from it, and row taps, removals and favourite changes come back through the
 * CameraListener and FlightsListener methods.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.taldavo.lwBle.LookitBleInteractionsManager;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.listener.CameraListener;
import com.taldavo.lwRvCam.listener.FlightsListener;
import com.taldavo.lwRvCam.services.LookitRequestProcessor;
import com.taldavo.lwRvCam.services.LookitWebProxy;
import com.taldavo.lwRvCam.services.callbacks.CamerasListResponse;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;
import com.taldavo.lwRvCam.utils.AuthenticationManager;
import com.taldavo.lwRvCam.utils.CameraAdapter;
import com.taldavo.lwRvCam.utils.Constants;
import com.taldavo.lwRvCam.utils.FavouriteCameraManager;
import com.taldavo.lwRvCam.utils.LookitCameraSystemInfo;
import com.taldavo.lwRvCam.utils.LookitCameraSystemInfoHelper;
import com.taldavo.lwRvCam.utils.LookitCamerasManager;
import com.taldavo.lwRvCam.utils.LookitGuestCamerasManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import unnamed.CamerasListAddCameraClickListener;
import unnamed.CamerasListUserTypeSelectListener;
import unnamed.CamerasListUserTypeConfirmListener;
import unnamed.CamerasListMessageCancelListener;
import unnamed.CamerasListMessageContinueListener;
import unnamed.CamerasListFetchCallback;
import unnamed.CamerasListUpdateLaterListener;
import unnamed.CamerasListUpdateConfirmListener;

public class CamerasListFragment extends LookitFragment implements CameraListener, FlightsListener
{
    public ImageView headerImage;
    public ImageView arrowImage;
    public ImageView addIcon;
    /**
     * List last built offline by fetchCameras or by onCameraRemoved; getCameraToLink reads rows
     * from it by index.
     */
    public ArrayList<Camera> cameras;
    public LinearLayout emptyListLayout;
    public ListView camerasListView;
    public ProgressBar progressBar;
    public CameraAdapter cameraAdapter;
    /**
     * Labels for the user type dialog, filled by showUserTypeDialog in the order main, guest,
     * recovery.
     */
    public String[] userTypes;
    public String selectedSerialNumber;
    /**
     * Choice made in the user type dialog; it is -1 (nothing chosen) each time the dialog opens.
     */
    public int selectedUserTypeIndex;
    public Activity activity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        activity = getLookitActivity();
        cameras = new ArrayList<>();
        // Placeholder so the field is not null before onCreateView, which replaces it with the
        // list from the layout.
        camerasListView = new ListView(activity);


        // Only the log text differs between a fresh start and a restore; no saved state is read
        // back.
        if (savedInstanceState == null)
        {
            Log.d("CamerasListFragment", "calling onCreate1 " + activity.getLocalClassName());
        }

        else
        {
            Log.d("CamerasListFragment", "calling onCreate~ " + activity.getLocalClassName());
        }

    }

    //All views initialized
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cameras_list, container, false);

        //Views initialized
        headerImage = root.findViewById(R.id.frame_header_image_view);
        arrowImage = root.findViewById(R.id.arrow_image);
        addIcon = root.findViewById(R.id.add_icon);

        //Initialize linearlayout to add new camera
        LinearLayout addCameraLinearLayout = root.findViewById(R.id.add_camera_linear_layout);
        emptyListLayout = root.findViewById(R.id.empty_list_layout);
        TextView emptyListHint = root.findViewById((R.id.empty_list_hint));
        emptyListHint.setText(getString(R.string.screen_cameras_list_hint_no_camera));
        camerasListView = root.findViewById(R.id.cameras_list);

        progressBar = root.findViewById(R.id.loader);

        addCameraLinearLayout.setOnClickListener(new CamerasListAddCameraClickListener(this));

        // Tinting runs after the lookups because harmonizeTheme reads arrowImage and addIcon.
        harmonizeTheme();

        return root;
    }

    @Override
    public void harmonizeTheme()
    {

        harmonizeImages(new ImageView[]{arrowImage, addIcon}, ThemeManager.getInstance().getAppCurrentTheme().getImageFilter(), PorterDuff.Mode.SRC_IN);
    }

    //Fetches Cameralist from Lookit API
    public void fetchCameras()
    {
        // Online, the reply goes to CamerasListFetchCallback, which is handed this fragment; the
        // loader shown here is hidden again by displayCameras or displayEmptyList.
        if (isConnectedToInternet() == true)
        {
            //show progress bar
            progressBar.setVisibility(View.VISIBLE);

            LookitWebProxy camerasListWebProxy = new LookitWebProxy(getLookitActivity(), Constants.CAMERAS_LIST_URL);
            camerasListWebProxy.Get(new CamerasListFetchCallback(this), new CamerasListResponse(), LookitRequestProcessor.RequestType.DEFAULT);
        }

        else
        {
            // Offline: show the cameras stored for the current user
            cameras = LookitCamerasManager.retrieveCameras(getLookitActivity(), AuthenticationManager.getInstance().getCurrentUser().getId());

            // Guest cameras are appended after the main ones, so main cameras come first in the
            // list.
            addGuestCameras(cameras);

            displayCameras(cameras);
            // Offline, the stored serial numbers are refreshed from the rebuilt list right away.
            saveMacAddresses(cameras);
        }
    }

    /**
     * Appends copies of the current user's stored guest cameras to the given list, changing it in
     * place. Only name, serial number, phone index and the guest flag are copied, so the other
     * fields of each copy keep a new Camera's defaults.
     */
    public final void addGuestCameras(ArrayList<Camera> cameras)
    {
        ArrayList<Camera> guestCameras = LookitGuestCamerasManager.retrieveGuestCameras(activity, AuthenticationManager.getInstance().getCurrentUser().getId());

        for (Camera camera : guestCameras)
        {
            Camera cam = new Camera();
            cam.setName(camera.getName());
            cam.setSerialNumber(camera.getSerialNumber());
            cam.setCameraPhoneIndex(camera.getCameraPhoneIndex());
            cam.setSlaveUser(camera.isSlaveUser());
            cameras.add(cam);
        }
    }

    /**
     * Asks which kind of user a new camera is for; the row choice and the OK press go to listeners
     * that are handed this fragment.
     */
    public void showUserTypeDialog()
    {
        userTypes = new String[3];

        userTypes[0] = getString(R.string.screen_add_camera_user_type_main);
        userTypes[1] = getString(R.string.screen_add_camera_user_type_guest);
        userTypes[2] = getString(R.string.screen_add_camera_user_type_recovery);

        android.app.AlertDialog.Builder userTypeDialog = new android.app.AlertDialog.Builder(getActivity());
        userTypeDialog.setTitle(getString(R.string.screen_add_camera_user_alert_title));
        // Reset to -1 on every opening so an earlier choice does not carry over; the dialog also
        // starts with no row checked.
        selectedUserTypeIndex = -1;

        userTypeDialog.setSingleChoiceItems(userTypes, -1, new CamerasListUserTypeSelectListener(this));

        userTypeDialog.setPositiveButton(getString(R.string.common_button_ok), new CamerasListUserTypeConfirmListener(this));
        // Cancel has no listener, so it only closes the dialog.
        userTypeDialog.setNegativeButton(getString(R.string.common_button_cancel), null);

        android.app.AlertDialog optionsDialog = userTypeDialog.create();
        optionsDialog.show();
    }

    /**
     * Both buttons report back to this fragment through their listeners; the caller supplies the
     * title and message.
     */
    public final void showMessageDialog(String message, String title)
    {
        AlertDialog messageDialog = new AlertDialog.Builder(getLookitActivity())
                .setTitle(title)
                .setMessage(message)

                .setPositiveButton("Continue", new CamerasListMessageContinueListener(this))

                .setNegativeButton(android.R.string.cancel, new CamerasListMessageCancelListener(this))

                .create();

        messageDialog.show();
    }

    /**
     * Displays all cameras on the page.
     *
     * @param cameras : ArrayList<Camera> list of cameras to display
     */
    public void displayCameras(ArrayList<Camera> cameras)
    {
        Log.d("CamerasListFragment", "Displaying all cameras");

        progressBar.setVisibility(View.GONE);
        emptyListLayout.setVisibility(View.GONE);
        camerasListView.setVisibility(View.VISIBLE);

        //This is the code that goes through the array of cameras and adds them to the adapter for the list view.
        cameraAdapter = new CameraAdapter(cameras, this);
        // A fresh adapter is built on each call, so the rows come only from the list passed in.
        camerasListView.setAdapter(cameraAdapter);
        cameraAdapter.notifyDataSetChanged();
        Camera camera;

        // When the fragment is not attached, the list is still shown but nothing is stored.
        if (isAdded() == true)
        {
            ArrayList<Camera> mainCameras = new ArrayList<>();
            ArrayList<Camera> guestCameras = new ArrayList<>();

            Iterator<Camera> iterator = cameras.iterator();

            while (iterator.hasNext() == true)
            {
                camera = iterator.next();

                // Cameras are split by the guest flag. For example, [A main, B guest, C guest]
                // stores [A] as the main list and, after C, [B, C] as the guest list.
                if (camera.isSlaveUser() == false)
                {
                    mainCameras.add(camera);
                }

                else
                {
                    guestCameras.add(camera);
                    // Stores the growing list on every guest camera, so the last call holds all
                    // of them. With no guest cameras the stored guest list is left as it was.
                    LookitGuestCamerasManager.storeGuestCameras(getLookitActivity(), AuthenticationManager.getInstance().getCurrentUser().getId(), guestCameras);
                }

            }

            // The main cameras are stored once, even when there are none, so a main camera no
            // longer listed does not stay in the saved list.
            LookitCamerasManager.storeCameras(getLookitActivity(), AuthenticationManager.getInstance().getCurrentUser().getId(), mainCameras);
        }

    }
    /**
     * Displays "empty list" text and icon
     */
    public void displayEmptyList()
    {
        // Visibility is the reverse of displayCameras: the hint is shown and the list is hidden.
        progressBar.setVisibility(View.GONE);
        emptyListLayout.setVisibility(View.VISIBLE);
        camerasListView.setVisibility(View.GONE);

        // An empty list also clears both stored lists for the current user, so the offline view
        // then shows no cameras either.
        if (isAdded() == true)
        {
            LookitCamerasManager.removeAllCameras(getLookitActivity(), AuthenticationManager.getInstance().getCurrentUser().getId());
            LookitGuestCamerasManager.removeAllGuestCameras(getLookitActivity(), AuthenticationManager.getInstance().getCurrentUser().getId());
        }

    }

    public final void openBluetoothSettings()
    {
        // Opens the system Bluetooth settings screen; startActivity needs the fragment to be
        // attached.
        Intent bluetoothSettingsIntent = new Intent();

        bluetoothSettingsIntent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
        startActivity(bluetoothSettingsIntent);
    }

    /**
     * Saves the serial numbers of the non-guest, non-Gen1 cameras to shared preferences,
     * or removes them when the list is empty.
     * @param cameraList : ArrayList<Camera> list of cameras.
     */
    public final void saveMacAddresses(ArrayList<Camera> cameraList)
    {
        Set<String> macSet = new HashSet<>();
        String lookitUserId = AuthenticationManager.getInstance().getUserId();
        SharedPreferences.Editor sharedPreferences = activity.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE).edit();

        // A non-empty list whose cameras are all guests or Gen1 stores an empty set; the key is
        // removed only when the list itself is empty.
        if (cameraList.size() > 0)
        {
            for (Camera camera : cameraList)
            {
                LookitCameraSystemInfo lookitCameraSystemInfo = LookitCameraSystemInfoHelper.retrieve(activity, lookitUserId, camera.getSerialNumber());
                boolean isGen1Camera = lookitCameraSystemInfo.isGen1();

                // Only main, non-Gen1 cameras count. For example, main X, guest Y and main Gen1 Z
                // give the set {X}.
                if (camera.isSlaveUser() == false && isGen1Camera == false)
                {
                    String macAddress = camera.getSerialNumber();
                    macSet.add(macAddress);
                }
            }

            // The set replaces any earlier value under "mac" rather than adding to it.
            sharedPreferences.putStringSet("mac", macSet);
            sharedPreferences.apply();

            Log.d("CameraListFragment", "[saveMacAddresses] - addresses set: " + macSet);
        }

        else
        {
            sharedPreferences.remove("mac").apply();
        }
    }

    /**
     * Displays an update dialog
     * @param camera camera to update
     */
    @Override
    public void onUpdateAvailable(final Camera camera) {

        // Skipped when detached, since getString and the dialog need the fragment's context.
        if (isAdded())
        {
            String message;

            LookitBleInteractionsManager lookitBleInteractionsManager = new LookitBleInteractionsManager();
            boolean wasOtaInterrupted = lookitBleInteractionsManager.hasFlagForInterruptedOta(getLookitActivity(), camera.getSerialNumber());

            // The wording depends on whether the BLE manager has flagged an earlier firmware
            // update of this camera as interrupted.
            if (wasOtaInterrupted == true)
            {
                message = getString(R.string.alert_camera_update_available_cancelled);
            }

            else
            {
                message = getString(R.string.alert_camera_update_available);
            }

            AlertDialog cameraUpdateDialog = new AlertDialog.Builder(getLookitActivity())
                    .setMessage(message)

                    .setPositiveButton(R.string.alert_camera_update_available_button_update, new CamerasListUpdateConfirmListener(this, camera))

                    .setNegativeButton(R.string.alert_camera_update_available_button_later, new CamerasListUpdateLaterListener(this)).create();

            cameraUpdateDialog.show();
        }

    }

    @Override
    public void onCameraSelected(Camera camera) {

        if (isAdded() == true)
        {
            // The current link is kept only when the chosen camera is the favourite, compared by
            // serial number. With no favourite, or a different one, the link is dropped first.
            String cachedFavouriteCameraMacAddress = FavouriteCameraManager.getInstance(getLookitActivity()).getFavouriteCameraMacAddress();

            if (cachedFavouriteCameraMacAddress == null || (cachedFavouriteCameraMacAddress != null && cachedFavouriteCameraMacAddress.equals(camera.getSerialNumber()) == false))
            {
                getLookitActivity().disconnectFromCamera();
            }


            // A guest camera only shows a warning toast and is not opened; only main cameras are
            // saved as current and opened.
            if (camera.isSlaveUser() == true)
            {
                String toastString = getString(R.string.screen_cameras_list_toast_warning);
                Toast.makeText(getActivity(), toastString, Toast.LENGTH_SHORT).show();
            }

            else
            {
                // The current camera keys are written before the control screen is opened.
                saveCurrentCamera(camera);

                // The host must be a SideMenuActivity; any other LookitActivity would fail this
                // cast.
                SideMenuActivity lookitActivity = (SideMenuActivity)getLookitActivity();
                lookitActivity.openCameraControl(camera);
            }

        }

    }

    @Override
    public void onFavouriteSelected() {
        // The list is rebuilt from storage rather than the network, with guest cameras appended,
        // and shown again so the rows reflect the new favourite.
        ArrayList<Camera> cameras = LookitCamerasManager.retrieveCameras(getLookitActivity(), AuthenticationManager.getInstance().getCurrentUser().getId());

        addGuestCameras(cameras);

        displayCameras(cameras);
    }

    public final void saveCurrentCamera(Camera currentCamera) {
        // Writes the camera's two ids and its serial number under three keys, overwriting the
        // previous current camera.
        SharedPreferences.Editor sharedPreferencesEditor = getLookitActivity().getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE).edit();
        sharedPreferencesEditor.putString("currentCameraId", currentCamera.getLookItCameraId());
        sharedPreferencesEditor.putString("currentUserCameraId", currentCamera.getLookItUserCameraId());
        sharedPreferencesEditor.putString("currentCameraSerialNumber", currentCamera.getSerialNumber());
        sharedPreferencesEditor.apply();

        Log.d("Camera", "Camera ID:" + currentCamera.getSerialNumber());
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // fetchCameras runs on every resume, so coming back to the screen refreshes the list.
        fetchCameras();
        // Works on the cameras field as it stands once fetchCameras returns; offline, that is the
        // list just read from storage.
        saveMacAddresses(cameras);

        // The header follows the orientation: landscape gets its own header, and any other
        // orientation gets the add-camera header.
        int currentOrientation = getResources().getConfiguration().orientation;

        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            headerImage.setImageDrawable(ThemeManager.getInstance().getAppCurrentTheme().getHeaderLandscape());
        }

        else
        {
            headerImage.setImageDrawable(ThemeManager.getInstance().getAppCurrentTheme().getAddCameraHeader());
        }

    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The adapters' shared listener is let go with this fragment, so it does not keep the
        // fragment and its activity reachable.
        if (CameraAdapter.listener == this)
        {
            CameraAdapter.listener = null;
        }
    }

    @Override
    public void onCameraRemoved(List<Camera> cameras)
    {
        // The list is copied so that later changes to the caller's list do not alter this
        // fragment's.
        this.cameras = new ArrayList<>(cameras);

        // An empty list also clears the stored cameras through displayEmptyList, and
        // saveMacAddresses then removes the "mac" key.
        if (this.cameras.isEmpty())
        {
            displayEmptyList();
        }

        else
        {
            displayCameras(this.cameras);
        }
        saveMacAddresses(this.cameras);
    }

    @Override
    public FragmentManager getSupportFragmentManager()
    {
        // Dialogs from this fragment are shown through the host activity's manager.
        return getLookitActivity().getSupportFragmentManager();
    }

    /**
     * The camera at that row of the list, or null when there is none.
     */
    public Camera getCameraToLink(Integer itemId)
    {
        // With three cameras, 0 to 2 return a camera, while 3, -1 or null return null.
        if (itemId == null || itemId < 0 || itemId >= cameras.size())
        {
            return null;
        }
        return cameras.get(itemId);
    }

    // region FlightsListener: the "flight" is the Bluetooth link kept to the favourite camera

    /**
     * A link to another camera is dropped so the new favourite can take it. True when the link to
     * this camera is still being set up and so cannot be stopped now.
     */
    @Override
    public boolean stopCurrentFlightIfNecessary(String serialNumber)
    {
        LookitActivity lookitActivity = getLookitActivity();

        // There are three cases. If linked to a different camera, that link is dropped and false
        // is returned. If linked to this camera or not linked at all, the result is true only
        // while a connect to this serial number is pending.
        if (lookitActivity.isCameraConnected() && serialNumber.equals(lookitActivity.getCurrentlyConnectedCamera()) == false)
        {
            lookitActivity.disconnectFromCamera();
            return false;
        }
        return LookitActivity.isConnectPending(lookitActivity) && serialNumber.equals(lookitActivity.passedMac);
    }

    @Override
    public void closeCurrentlyActiveFlight()
    {
        // No favourite is left to keep the link for.
        getLookitActivity().disconnectFromCamera();
    }

    @Override
    public void updateWifiStateChangeReceiverCameraStatusChangeListener()
    {
        // Rows are bound again, so each star shows the new favourite.
        if (cameraAdapter != null)
        {
            cameraAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void updateWifiBroadcastReceiver()
    {
        // Links to the new favourite now, as SideMenuActivity.onResume does.
        String favouriteCameraMacAddress = FavouriteCameraManager.getInstance(getLookitActivity()).getFavouriteCameraMacAddress();
        if (favouriteCameraMacAddress != null)
        {
            getLookitActivity().connectToCamera(favouriteCameraMacAddress, false);
        }
    }

    // endregion

    /**
     * Opening the camera is choosing it (its control screen, or the warning for a guest camera).
     */
    public static DialogInterface.OnClickListener getCameraModifyOnClickListener(final CameraListener listener, final Camera camera)
    {
        return new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                listener.onCameraSelected(camera);
            }
        };
    }

    /**
     * The camera's link is a Bluetooth pairing, so its connection settings are the system's.
     */
    public static DialogInterface.OnClickListener getDialogConnectionSettingsOnClickListener(final CameraListener listener, final Camera camera)
    {
        // The listener must be a CamerasListFragment, because it is cast to one when the button is
        // pressed.
        return new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                ((CamerasListFragment) listener).openBluetoothSettings();
            }
        };
    }

    public static void displayCameraInfoDialog(Camera camera, FragmentManager fragmentManager, DialogInterface.OnClickListener modifyListener, DialogInterface.OnClickListener connectionSettingsListener)
    {
        CameraInfoDialogFragment dialogFragment = new CameraInfoDialogFragment();
        Bundle args = new Bundle();
        // The camera goes into the arguments so it survives the dialog being recreated, unlike the
        // two listener fields.
        args.putSerializable("camera", camera);
        dialogFragment.setArguments(args);
        dialogFragment.modifyListener = modifyListener;
        dialogFragment.connectionSettingsListener = connectionSettingsListener;
        // Shown in the given manager under the tag "camera-info-dialog".
        dialogFragment.show(fragmentManager, "camera-info-dialog");
    }

    /**
     * Name and serial number of a camera, with its open and connection settings buttons. The
     * listeners are not kept when the dialog is recreated; its buttons then only close it.
     */
    public static class CameraInfoDialogFragment extends DialogFragment
    {
        public DialogInterface.OnClickListener modifyListener;
        public DialogInterface.OnClickListener connectionSettingsListener;

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState)
        {
            // Reads the camera that displayCameraInfoDialog put in the arguments; a dialog created
            // without them fails here.
            Camera camera = (Camera) getArguments().getSerializable("camera");

            return new AlertDialog.Builder(getActivity())
                    .setTitle(camera.getName())
                    .setMessage(getString(R.string.camera_item_dialog_serial_number, camera.getSerialNumber()))
                    .setPositiveButton(R.string.camera_item_dialog_button_open, modifyListener)
                    .setNeutralButton(R.string.camera_item_dialog_button_connection_settings, connectionSettingsListener)
                    .setNegativeButton(R.string.common_button_cancel, null)
                    .create();
        }
    }
}
