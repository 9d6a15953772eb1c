/*
 * Turns a JSON array of cameras into a list of Camera objects with nested VehicleImages, reading
 * the same keys as the single-camera parser but URL-decoding each name. Every element also writes
 * its slave-user flag onto the shared current user.
 */
package com.taldavo.lwRvCam.services.callbacks;

import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.services.models.VehicleImage;
import com.taldavo.lwRvCam.utils.AuthenticationManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CamerasListResponse extends GenericResponse<ArrayList<Camera>> {

    public CamerasListResponse() {
        super();
    }

    @Override
    public void build(String json, int responseCode) {
        super.build(json, responseCode);

        // Created before parsing, so an empty array gives an empty list, and a failure at element
        // k keeps cameras 0 to k-1.
        this.data = new ArrayList<>();

        try {
            JSONArray array = new JSONArray(json);

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                Camera camera = new Camera();

                VehicleImage image = new VehicleImage();
                // Decodes percent escapes as UTF-8 and turns '+' into a space, so "My%20RV+1"
                // becomes "My RV 1".
                camera.setName(URLDecoder.decode(object.getString("name"), "UTF-8"));

                camera.setSerialNumber(object.getString("serialNumber"));
                camera.setLookItCameraId(object.getString("lookItCameraId"));
                camera.setLookItUserCameraId(object.getString("lookItUserCameraId"));
                camera.setSlaveUser(object.getBoolean("isSlaveUser"));

                camera.setUserFullName(object.getString("userFullName"));
                camera.setUserId(object.getString("userId"));
                camera.setCurrentUserId(object.getString("currentUserId"));

                image.setVehicleYear(object.getString("vehicleYear"));
                image.setVehicleBrand(object.getString("vehicleBrand"));
                image.setVehicleModel(object.getString("vehicleModel"));
                image.setVehicleTrim(object.getString("vehicleTrim"));
                image.setVehicleImageUrl(object.getString("vehicleImageUrl"));

                camera.setVehicleImage(image);
                // Runs once per element, so the last parsed camera wins: flags [true, false] leave
                // the user at false.
                AuthenticationManager.getInstance().getCurrentUser().setSlaveUser(object.getBoolean("isSlaveUser"));

                // Added only after all its keys are read, so the list never holds a half-filled
                // camera.
                this.data.add(camera);
            }
        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}
