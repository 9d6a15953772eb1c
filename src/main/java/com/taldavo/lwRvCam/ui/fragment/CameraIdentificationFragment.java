/*
 * Lets the user rename a camera and change its vehicle image, then sends the change to the web
 * service. The camera comes from the "camera" argument in onCreate and fills the name field and
 * the image in onCreateView, while onVehicleImageChanged swaps in a new camera and reloads the
 * image. updateCamera copies the edited name onto the camera and issues a PUT whose outcome goes
 * to UpdateCameraCallback.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.Toast;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.LookitRequestProcessor;
import com.taldavo.lwRvCam.services.LookitWebProxy;
import com.taldavo.lwRvCam.services.callbacks.VoidResponse;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.services.queries.CameraQuery;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;
import com.taldavo.lwRvCam.utils.AuthenticationManager;
import com.taldavo.lwRvCam.utils.Constants;
import com.taldavo.lwRvCam.utils.LookitImageManager;

import unnamed.VehicleIconRowClickListener;
import unnamed.UpdateCameraInfoClickListener;
import unnamed.UpdateCameraCallback;

public class CameraIdentificationFragment extends LookitFragment {

    //Attributes
    public ImageView vehicleImage;
    public EditText cameraNameEditText;
    public Camera camera;

    /**
     * Static accessor for the current camera, which is null if no arguments were given.
     */
    public static Camera getCamera(CameraIdentificationFragment fragment) {
        return fragment.camera;
    }

    public CameraIdentificationFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // Without arguments the camera stays null, and onCreateView then leaves the name field
            // and the vehicle image unset.
            camera = (Camera) getArguments().getSerializable("camera");
        }

    }

    /**
     * Creates the fragment's layout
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

        // This fragment inflates the fragment_app_settings layout, so every id looked up below
        // must exist in that layout.
        View rootView = inflater.inflate(R.layout.fragment_app_settings, container, false);

        ImageView cameraIcon = (ImageView)rootView.findViewById(R.id.camera_icon);
        vehicleImage = (ImageView)rootView.findViewById(R.id.vehicle_image_view);
        cameraIcon.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);

        Button updateCameraInfoButton = (Button)rootView.findViewById(R.id.update_camera_info_button);
        updateCameraInfoButton.setBackgroundColor(ThemeManager.getInstance().getAppCurrentTheme().getButtonBackgroundColor());


        TableRow vehicleIconTableRow = (TableRow)rootView.findViewById(R.id.vehicle_icon_table_row);
        TableRow cameraNameTableRow = (TableRow)rootView.findViewById(R.id.camera_name_table_row);

        // The name field is taken by position as the row's virtual child at index 1, so it depends
        // on the order of the row's children in the layout.
        cameraNameEditText = (EditText) cameraNameTableRow.getVirtualChildAt(1);

        EditText[] editTexts = new EditText[] {cameraNameEditText};
        // Text is forced to black and hints take the theme's hint color.
        harmonizeEditTexts(editTexts, Color.BLACK, ThemeManager.getInstance().getAppCurrentTheme().getEditTextHintColor());

        if(camera != null){
            LookitImageManager.getInstance().getVehicleImage(getLookitActivity(), camera, vehicleImage, true);
            cameraNameEditText.setText(camera.getName());
        }

        vehicleIconTableRow.setOnClickListener(new VehicleIconRowClickListener(this));
        updateCameraInfoButton.setOnClickListener(new UpdateCameraInfoClickListener(this));

        return rootView;
    }

    /**
     * Only the image is reloaded; the name field keeps its current text.
     */
    public void onVehicleImageChanged(Camera camera){

        this.camera = camera;
        LookitImageManager.getInstance().getVehicleImage(getLookitActivity(), camera, vehicleImage, true);

    }


    public void updateCamera(){

        // Skipped when the fragment is detached, since getString and the activity calls below need
        // it attached.
        if(isAdded()){

            // The name is copied onto the local camera before the user check, so the camera stays
            // renamed locally even when no request is sent. camera must be non-null here.
            camera.setName(cameraNameEditText.getText().toString());

            // The current user is loaded first; if it is still null, the update is dropped after a
            // generic error toast.
            AuthenticationManager.getInstance().retrieveCurrentUser(getLookitActivity());

            if(AuthenticationManager.getInstance().getCurrentUser() == null){
                Toast.makeText(getLookitActivity(), getString(R.string.error_generic), Toast.LENGTH_LONG).show();
                return;
            }else {
                CameraQuery cameraQuery = new CameraQuery(camera);


                // The target URL is CAMERA_URL followed directly by the camera's user-camera id,
                // not its serial number.
                LookitWebProxy<VoidResponse> updateServiceQuery =
                        new LookitWebProxy<>(getLookitActivity(), String.format("%s%s", Constants.CAMERA_URL,  camera.getLookItUserCameraId()));

                // The camera goes out as the PUT body through CameraQuery, VoidResponse parses the
                // reply, and UpdateCameraCallback receives the outcome.
                updateServiceQuery.Put(new UpdateCameraCallback(this), new VoidResponse(), cameraQuery, LookitRequestProcessor.RequestType.DEFAULT);


            }

        }

    }


}
