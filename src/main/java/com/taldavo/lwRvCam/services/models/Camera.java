/*
 * Describes a camera tied to a user and a vehicle picture, and converts to and from JSON. The
 * no-argument constructor fills the user fields from the AuthenticationManager singleton and the
 * name from an app string resource, so that manager and the LookitApplication context must be
 * ready. The String constructor avoids both for tests. init reads a JSONObject into this instance,
 * including the nested VehicleImage, and toJson writes one back. The getters for the two LookIt
 * ids and the phone index turn null into an empty string.
 */
package com.taldavo.lwRvCam.services.models;

import android.support.annotation.RestrictTo;

import com.taldavo.lwRvCam.LookitApplication;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.utils.AuthenticationManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class Camera implements Serializable {

    public String cameraPhoneIndex;
    public String currentUserId;
    public String lookItCameraId = "";
    public String lookItUserCameraId = "";
    public String name;
    public String serialNumber;
    public boolean slaveUser;
    public String userFullName;
    public String userId;
    public VehicleImage vehicleImage;

    public Camera() {
        // userId and currentUserId both start as the signed-in user's id; init or the setters can
        // make them differ later.
        this.userId = AuthenticationManager.getInstance().getUserId();
        this.currentUserId = AuthenticationManager.getInstance().getUserId();
        this.name = LookitApplication.getContext().getString(R.string.common_camera_default_name);
        this.serialNumber = "";

        // getCurrentUser may return null here, and then the full name becomes "" instead of
        // failing on getFullName.
        this.userFullName = AuthenticationManager.getInstance().getCurrentUser() != null ? AuthenticationManager.getInstance().getCurrentUser().getFullName() : "";
        this.slaveUser = false;

        this.vehicleImage = new VehicleImage();
        this.cameraPhoneIndex = "";
    }

    @RestrictTo(RestrictTo.Scope.TESTS)
    public Camera(String userId) {
        this.userId = userId;
        this.currentUserId = userId;
        this.name = "";
        this.serialNumber = "";

        this.userFullName = "";
        this.slaveUser = false;

        this.vehicleImage = new VehicleImage();
        this.cameraPhoneIndex = "";
    }

    public String getCameraPhoneIndex() {
        return cameraPhoneIndex == null ? "" : cameraPhoneIndex;
    }

    public String getCurrentUserId() {
        // A null currentUserId falls back to the signed-in user's id. That path calls
        // getFullName's sibling getId on getCurrentUser() with no null check, so a signed-in user
        // is required whenever the field is null; getUserId below follows the same rule.
        return currentUserId == null ? AuthenticationManager.getInstance().getCurrentUser().getId() : currentUserId;
    }

    public String getLookItCameraId() {
        return lookItCameraId == null ? "" : lookItCameraId;
    }

    public String getLookItUserCameraId() {
        return lookItUserCameraId == null ? "" : lookItUserCameraId;
    }

    /**
     * Make, model and year are read through vehicleImage, so vehicleImage must be non-null; both
     * constructors set one, but setVehicleImage accepts null.
     */
    public String getMake() {
        return vehicleImage.getVehicleBrand();
    }

    public String getModel() {
        return vehicleImage.getVehicleModel();
    }

    public String getName() {
        return name;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getUserFullName() {
        return userFullName;
    }

    public String getUserId() {
        return userId == null ? AuthenticationManager.getInstance().getCurrentUser().getId() : userId;
    }

    public VehicleImage getVehicleImage() {
        return vehicleImage;
    }

    public String getYear() {
        return vehicleImage.getVehicleYear();
    }

    /**
     * Unlike getMake, this tolerates a null vehicleImage. It is true only when the image URL is
     * neither empty nor the text "null".
     */
    public boolean hasImage() {
        return this.vehicleImage != null && this.vehicleImage.isVehicleConfigured();
    }

    /**
     * Each key is required: a missing key throws JSONException, and fields set before it stay
     * changed. slaveUser, userFullName and cameraPhoneIndex are not read and keep their current
     * values. The nested image is filled in place on the existing vehicleImage, then assigned back
     * to the same field.
     */
    public Camera init(final JSONObject jsonObject) throws JSONException {
        this.setLookItUserCameraId(jsonObject.getString("lookItUserCameraId"));
        this.setLookItCameraId(jsonObject.getString("lookItCameraId"));
        this.setUserId(jsonObject.getString("userId"));
        this.setCurrentUserId(jsonObject.getString("currentUserId"));
        this.setName(jsonObject.getString("name"));
        this.setSerialNumber(jsonObject.getString("serialNumber"));
        this.setVehicleImage(this.vehicleImage.init(jsonObject.getJSONObject("vehicleImage")));

        return this;
    }

    public boolean isSlaveUser() {
        return slaveUser;
    }

    public void setCameraPhoneIndex(String cameraPhoneIndex) {
        this.cameraPhoneIndex = cameraPhoneIndex;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public void setLookItCameraId(String lookItCameraId) {
        this.lookItCameraId = lookItCameraId;
    }

    public void setLookItUserCameraId(String lookItUserCameraId) {
        this.lookItUserCameraId = lookItUserCameraId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setSlaveUser(boolean slaveUser) {
        this.slaveUser = slaveUser;
    }

    public void setUserFullName(String userFullName) {
        this.userFullName = userFullName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setVehicleImage(VehicleImage vehicleImage) {
        this.vehicleImage = vehicleImage;
    }

    /**
     * The four id fields are written as "" when null. name, userFullName and serialNumber are
     * passed as they are, and JSONObject.put with a null value removes the key, so a null name is
     * left out and init would then throw on it. The flag goes under "isSlaveUser", a key init does
     * not read, and cameraPhoneIndex is not written. The method returns null only if a put throws.
     */
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("lookItCameraId", this.lookItCameraId != null ? this.lookItCameraId : "");
            jsonObject.put("userId", this.userId != null ? this.userId : "");
            jsonObject.put("currentUserId", this.currentUserId != null ? this.currentUserId : "");
            jsonObject.put("lookItUserCameraId", this.lookItUserCameraId != null ? this.lookItUserCameraId : "");
            jsonObject.put("name", this.name);
            jsonObject.put("userFullName", this.userFullName);
            jsonObject.put("isSlaveUser", this.slaveUser);
            jsonObject.put("serialNumber", this.serialNumber);
            jsonObject.put("vehicleImage", this.vehicleImage.toJson());

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
