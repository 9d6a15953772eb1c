/*
 * Turns a Camera into a JSON body: its identity fields, plus the vehicle's details as flat
 * top-level keys when it has a vehicle image.
 */
package com.taldavo.lwRvCam.services.queries;

import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.services.models.VehicleImage;

/**
 * Body of POST Camera/ and PUT Camera/{id}: the camera with the flat keys CameraResponse reads.
 */
public class CameraQuery extends LookitQuery {

    /**
     * JSONObject.put with a null value removes the key, so a null getter result leaves that key
     * out of the body.
     */
    public CameraQuery(Camera camera) {
        set("name", camera.getName());
        set("serialNumber", camera.getSerialNumber());
        set("cameraPhoneIndex", camera.getCameraPhoneIndex());
        set("lookItCameraId", camera.getLookItCameraId());
        set("lookItUserCameraId", camera.getLookItUserCameraId());
        set("isSlaveUser", camera.isSlaveUser());

        // Without an image, the five vehicle keys are absent from the body.
        VehicleImage image = camera.getVehicleImage();
        if (image != null) {
            set("vehicleYear", image.getVehicleYear());
            set("vehicleBrand", image.getVehicleBrand());
            set("vehicleModel", image.getVehicleModel());
            set("vehicleTrim", image.getVehicleTrim());
            set("vehicleImageUrl", image.getVehicleImageUrl());
        }
    }
}
