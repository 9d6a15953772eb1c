/*
 * Turns a camera body into a Camera with a nested VehicleImage, after the base build has stored
 * the raw body and code. The body may be one object or an array, and the camera's slave-user flag
 * is also copied onto the shared current user.
 */
package com.taldavo.lwRvCam.services.callbacks;

import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.services.models.VehicleImage;
import com.taldavo.lwRvCam.utils.AuthenticationManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraResponse extends GenericResponse<Camera> {

    public CameraResponse() {
        super();
    }

    @Override
    public void build(String json, int responseCode) {
        super.build(json, responseCode);

        // Created before parsing, so any parse failure still leaves a non-null Camera, and setters
        // that ran before the failing key keep their values.
        this.data = new Camera();

        try {
            JSONObject object;

            // A body starting with "[" is read as an array and only its first object is used; an
            // empty array throws and leaves an empty Camera.
            if (json.trim().startsWith("[")) {
                JSONArray array = new JSONArray(json);
                object = array.getJSONObject(0);
            } else {
                object = new JSONObject(json);
            }

            VehicleImage image = new VehicleImage();
            data.setName(object.getString("name"));
            data.setSerialNumber(object.getString("serialNumber"));
            data.setLookItCameraId(object.getString("lookItCameraId"));
            data.setLookItUserCameraId(object.getString("lookItUserCameraId"));
            data.setSlaveUser(object.getBoolean("isSlaveUser"));

            data.setUserFullName(object.getString("userFullName"));
            data.setUserId(object.getString("userId"));
            data.setCurrentUserId(object.getString("currentUserId"));

            image.setVehicleYear(object.getString("vehicleYear"));
            image.setVehicleBrand(object.getString("vehicleBrand"));
            image.setVehicleModel(object.getString("vehicleModel"));
            image.setVehicleTrim(object.getString("vehicleTrim"));
            image.setVehicleImageUrl(object.getString("vehicleImageUrl"));

            // The image is attached only after all five vehicle keys are read, so a missing
            // vehicle key leaves the Camera with no image.
            this.data.setVehicleImage(image);
            // Changes state shared through the AuthenticationManager singleton, and only when
            // every key above was present.
            AuthenticationManager.getInstance().getCurrentUser().setSlaveUser(object.getBoolean("isSlaveUser"));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
