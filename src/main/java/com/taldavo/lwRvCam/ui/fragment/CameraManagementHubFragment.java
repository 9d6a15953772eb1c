/*
 * Shows the management actions for a camera (pairing a new smartphone, updating, rebooting,
 * removing, guest users and learn tx) above a connection status area. All action rows start
 * disabled and are switched together by setEnable, which also records the state in enabled and
 * recolors the labels. The connection callbacks updateUiForCameraConnected,
 * updateUiForCameraDisconnected and updateUiForRetryConnection drive that switch. On connect it
 * also looks up the camera's firmware version and may notify the hosting
 * CameraManagementHubActivity. Each feature row has a help icon that opens an alert dialog with
 * its message.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.taldavo.lwBle.LookitBleInteractionsManager;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.activity.CameraManagementHubActivity;
import com.taldavo.lwRvCam.utils.AuthenticationManager;
import com.taldavo.lwRvCam.utils.LookitCameraSystemInfoHelper;

import unnamed.DismissDialogClickListener;
import unnamed.UpdateCameraLabelClickListener;
import unnamed.UpdateCameraAvailableClickListener;
import unnamed.RetryConnectionClickListener;
import unnamed.PairNewSmartphoneClickListener;
import unnamed.RemoveCameraClickListener;
import unnamed.RebootCameraClickListener;
import unnamed.GuestUsersClickListener;
import unnamed.LearnTxClickListener;
import unnamed.HelpIconClickListener;

public class CameraManagementHubFragment extends LookitFragment {

    //Attributes
    public ImageView updateCameraAvailableIcon;
    public LinearLayout pairNewSmartphoneRow;
    public LinearLayout updateCameraRow;
    public LinearLayout rebootCameraRow;
    public LinearLayout cameraConnectionLayout;
    public LinearLayout guestUsersRow;
    public LinearLayout learnTxRow;
    public LinearLayout removeCameraRow;
    public TextView connectionStatusText;
    public TextView updateCameraLabel;
    public TextView pairNewSmartphoneLabel;
    public TextView rebootCameraLabel;
    public TextView removeCameraLabel;
    public TextView guestUsersLabel;
    public TextView learnTxLabel;
    public ProgressBar connectionProgressBar;
    public Button retryConnectionButton;
    /**
     * Mirrors the last value passed to setEnable; the static isEnabled reads it.
     */
    public boolean enabled;

    //Icons Help
    public ImageView updateCameraHelpIcon;
    public ImageView pairNewSmartphoneHelpIcon;
    public ImageView rebootCameraHelpIcon;
    public ImageView guestUsersHelpIcon;
    public ImageView learnTxHelpIcon;
    public ImageView removeCameraHelpIcon;

    public static boolean isEnabled(CameraManagementHubFragment fragment){
        return fragment.enabled;
    }

    /**
     * Static entry that delegates to showPairingStepSix.
     */
    public static void showPairingStepSixFor(CameraManagementHubFragment fragment){
        fragment.showPairingStepSix();
    }

    public final void showPairingStepSix() {

        // Guarded because getString throws on a detached fragment. This is the reverse of
        // updateUiForRetryConnection: the retry button is hidden, and progress is shown with the
        // step-six instruction.
        if(isAdded()){
            retryConnectionButton.setVisibility(View.GONE);
            connectionStatusText.setText(getString(R.string.tutorial_camera_prepare_step_six_indication));
            connectionProgressBar.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Changes only the remove row and its label, apart from the enabled flag, so a later setEnable
     * call overrides it.
     */
    public void disableRemoveCamera(){

        removeCameraLabel.setTextColor(Color.GRAY);
        removeCameraRow.setEnabled(false);

    }

    public void enableRemoveCamera(){

        removeCameraLabel.setTextColor(Color.BLUE);
        removeCameraRow.setEnabled(true);

    }


    /**
     * Creates the fragment's layout instance
     * @param inflater the infalter object to process the layout of this fragment instance
     * @param container the parent layout object of this fragment's layout instance
     * @param savedInstanceState The object the is retrieved if the fragment was destroyed
     *                           and is being recreated, to restore the fragment's states
     * @return a view instance for this fragment, containing the layout
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_camera_management_hub, container, false);

        // Each view is looked up once here; the methods further down assume these fields are
        // non-null, so none of them may run before onCreateView.
        removeCameraRow = (LinearLayout) rootView.findViewById(R.id.remove_camera_row);
        removeCameraLabel = (TextView) rootView.findViewById(R.id.remove_camera_label);
        updateCameraRow = (LinearLayout) rootView.findViewById(R.id.update_camera_row);
        updateCameraLabel = (TextView) rootView.findViewById(R.id.update_camera_label);
        pairNewSmartphoneRow = (LinearLayout) rootView.findViewById(R.id.pair_new_smartphone_row);
        pairNewSmartphoneLabel = (TextView) rootView.findViewById(R.id.pair_new_smartphone_label);
        rebootCameraRow = (LinearLayout) rootView.findViewById(R.id.reboot_camera_row);
        rebootCameraLabel = (TextView) rootView.findViewById(R.id.reboot_camera_label);
        cameraConnectionLayout = (LinearLayout) rootView.findViewById(R.id.camera_connection_layout);
        connectionStatusText = (TextView) cameraConnectionLayout.findViewById(R.id.connection_camera_text_view);
        connectionProgressBar = (ProgressBar) cameraConnectionLayout.findViewById(R.id.connection_progress_bar);
        retryConnectionButton = (Button) rootView.findViewById(R.id.retry_connection_button);
        guestUsersRow = (LinearLayout) rootView.findViewById(R.id.guest_users_row);
        guestUsersLabel = (TextView) rootView.findViewById(R.id.guest_users_label);
        learnTxRow = (LinearLayout) rootView.findViewById(R.id.learn_tx_row);
        learnTxLabel = (TextView) rootView.findViewById(R.id.learn_tx_label);
        removeCameraHelpIcon = (ImageView) rootView.findViewById(R.id.remove_camera_help_icon);
        pairNewSmartphoneHelpIcon = (ImageView) rootView.findViewById(R.id.pair_new_smartphone_help_icon);
        updateCameraHelpIcon = (ImageView) rootView.findViewById(R.id.update_camera_help_icon);
        rebootCameraHelpIcon = (ImageView) rootView.findViewById(R.id.reboot_camera_help_icon);
        guestUsersHelpIcon = (ImageView) rootView.findViewById(R.id.guest_users_help_icon);
        learnTxHelpIcon = (ImageView) rootView.findViewById(R.id.learn_tx_help_icon);
        updateCameraAvailableIcon = (ImageView) rootView.findViewById(R.id.update_camera_available_icon);

        // Must follow the lookups above, since it binds listeners onto the help icon fields.
        initHelpIcons();

        // Updating starts from the label and the availability icon; updateCameraRow itself gets no
        // click listener here.
        updateCameraLabel.setOnClickListener(new UpdateCameraLabelClickListener(this));
        updateCameraAvailableIcon.setOnClickListener(new UpdateCameraAvailableClickListener(this));
        // The retry button stays hidden until updateUiForRetryConnection shows it.
        retryConnectionButton.setVisibility(View.GONE);
        retryConnectionButton.setOnClickListener(new RetryConnectionClickListener(this));
        pairNewSmartphoneRow.setOnClickListener(new PairNewSmartphoneClickListener(this));
        removeCameraRow.setOnClickListener(new RemoveCameraClickListener(this));
        rebootCameraRow.setOnClickListener(new RebootCameraClickListener(this));
        guestUsersRow.setOnClickListener(new GuestUsersClickListener(this));
        learnTxRow.setOnClickListener(new LearnTxClickListener(this));

        // Rows start disabled and gray until a connection is reported.
        setEnable(false);

        return rootView;
    }

    /**
     * Every action row, learnTxRow included, and its label color follow the enable flag.
     */
    public void setEnable(boolean enable){

    	pairNewSmartphoneRow.setEnabled(enable);
        rebootCameraRow.setEnabled(enable);
        updateCameraRow.setEnabled(enable);
        removeCameraRow.setEnabled(enable);
        this.enabled = enable;
        guestUsersRow.setEnabled(enable);
        learnTxRow.setEnabled(enable);

        // Blue marks enabled labels and gray disabled ones, the same colors that
        // enableRemoveCamera and disableRemoveCamera use.
        if(enable){
            updateCameraLabel.setTextColor(Color.BLUE);
            pairNewSmartphoneLabel.setTextColor(Color.BLUE);
            removeCameraLabel.setTextColor(Color.BLUE);
            rebootCameraLabel.setTextColor(Color.BLUE);
            guestUsersLabel.setTextColor(Color.BLUE);
            learnTxLabel.setTextColor(Color.BLUE);
        }else{
            updateCameraLabel.setTextColor(Color.GRAY);
            pairNewSmartphoneLabel.setTextColor(Color.GRAY);
            removeCameraLabel.setTextColor(Color.GRAY);
            rebootCameraLabel.setTextColor(Color.GRAY);
            guestUsersLabel.setTextColor(Color.GRAY);
            learnTxLabel.setTextColor(Color.GRAY);
        }

    }

    public void updateUiForCameraConnected(String cameraId){

        if(isAdded()){

            setEnable(true);

            // Hiding the connection layout also hides the status text and the progress bar inside
            // it.
            cameraConnectionLayout.setVisibility(View.GONE);

            // The version stored by the system info helper for this user and camera comes first;
            // the saved "currentCameraVersion" preference is read only when that is null.
            String userId = AuthenticationManager.getInstance().getUserId();

            String versionString = LookitCameraSystemInfoHelper.retrieve(getLookitActivity(), userId, cameraId).getFirmwareVersion();

            if(versionString == null){

                // getActivity is non-null here because the isAdded check above passed.
                Activity context = this.getActivity();
                SharedPreferences preferences = context.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);

                versionString = preferences.getString("currentCameraVersion", null);
            }

            // If neither source yields a version, no up-to-date check runs and the activity is not
            // called.
            LookitBleInteractionsManager bleInteractionsManager =  new LookitBleInteractionsManager();

            if(versionString != null){

                // When isCameraUpToDate returns true, the hosting activity, which must be a
                // CameraManagementHubActivity, gets a hasOTAFlag call.
                if(bleInteractionsManager.isCameraUpToDate(versionString)){
                    ((CameraManagementHubActivity) getLookitActivity()).hasOTAFlag();
                }

            }

        }


    }

    public void updateUiForCameraDisconnected() {


        // Only disables the rows; the connection layout and status text stay as they were.
        if(isAdded()){
            setEnable(false);
        }

    }

    public void updateUiForRetryConnection(){


        // Shows the retry button in place of the progress bar, with the no-connection error; the
        // listener set in onCreateView handles the tap.
        if(isAdded()){
            setEnable(false);
            connectionProgressBar.setVisibility(View.GONE);
            retryConnectionButton.setVisibility(View.VISIBLE);
            connectionStatusText.setText(getString(R.string.error_ble_connection_none));
        }

    }

    public final void initHelpIcons(){

        // Only the reboot help has a title; the other five pass null as the title.
        this.bindHelpIcon(removeCameraHelpIcon, null, getString(R.string.info_feature_camera_remove));
        this.bindHelpIcon(pairNewSmartphoneHelpIcon, null, getString(R.string.info_feature_camera_reset));
        this.bindHelpIcon(updateCameraHelpIcon, null, getString(R.string.info_feature_camera_update));
        this.bindHelpIcon(rebootCameraHelpIcon, getString(R.string.info_feature_camera_reboot_title), getString(R.string.info_feature_camera_reboot_message));
        this.bindHelpIcon(guestUsersHelpIcon, null, getString(R.string.info_feature_authorized_users));
        this.bindHelpIcon(learnTxHelpIcon, null, getString(R.string.info_feature_camera_learn_tx));

    }

    /**
     * Static entry that delegates to showDialog with the given title and message.
     */
    public static void showHelpDialog(CameraManagementHubFragment fragment, String title, String message){
        fragment.showDialog(title,message);
    }

    public final void bindHelpIcon(ImageView icon, String title, String message){
        // setClickable makes the ImageView take taps, and the listener receives this fragment
        // together with the title and message.
        icon.setClickable(true);
        icon.setOnClickListener(new HelpIconClickListener(this, title, message));
    }

    public final void showDialog(String title, String message){
        // A new dialog is built on each call with the hosting activity as context; title may be
        // null, as initHelpIcons passes it for most icons.
        AlertDialog dialog = new AlertDialog.Builder(getLookitActivity())
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, new DismissDialogClickListener(this))
                .create();

        dialog.show();

    }
}
