/*
 * Describes a vehicle's picture URL and its year, brand, model and trim, all as strings that
 * default to "". It converts to and from JSON using the same five keys. isVehicleConfigured
 * decides from the URL alone whether a picture is set. hasBeenCropped is never written to or read
 * from JSON.
 */
package com.taldavo.lwRvCam.services.models;

import com.taldavo.lwRvCam.utils.LookitImageManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class VehicleImage implements Serializable {

    public String vehicleBrand = "";
    public String vehicleImageUrl = "";
    public String vehicleModel = "";
    public String vehicleTrim = "";
    public String vehicleYear = "";
    public boolean hasBeenCropped;

    public boolean getHasBeenCropped() {
        return hasBeenCropped;
    }

    /**
     * Delegates to the LookitImageManager singleton and returns null when no URL is set.
     */
    public String getImageName() {
        if (this.vehicleImageUrl != null) {
            return LookitImageManager.getInstance().getImageName(this.vehicleImageUrl);
        } else {
            return null;
        }
    }

    public String getVehicleBrand() {
        return vehicleBrand;
    }

    public String getVehicleImageUrl() {
        return vehicleImageUrl;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getVehicleTrim() {
        return vehicleTrim;
    }

    public String getVehicleYear() {
        return vehicleYear;
    }

    /**
     * All five keys are required; a missing one throws JSONException after the earlier keys are
     * already set. getString returns a JSON null as the text "null", which isVehicleConfigured
     * treats as no picture.
     */
    public VehicleImage init(final JSONObject jsonObject) throws JSONException {
        this.setVehicleYear(jsonObject.getString("vehicleYear"));
        this.setVehicleBrand(jsonObject.getString("vehicleBrand"));
        this.setVehicleModel(jsonObject.getString("vehicleModel"));
        this.setVehicleTrim(jsonObject.getString("vehicleTrim"));
        this.setVehicleImageUrl(jsonObject.getString("vehicleImageUrl"));

        return this;
    }

    /**
     * For example, null, "" and "null" give false, while any other string, even a blank one, gives
     * true.
     */
    public boolean isVehicleConfigured() {
        return this.vehicleImageUrl != null && !this.vehicleImageUrl.equals("") && !this.vehicleImageUrl.equals("null");
    }

    public void setVehicleBrand(String vehicleBrand) {
        this.vehicleBrand = vehicleBrand;
    }

    public void setVehicleImageUrl(String vehicleImageUrl) {
        this.vehicleImageUrl = vehicleImageUrl;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public void setVehicleTrim(String vehicleTrim) {
        this.vehicleTrim = vehicleTrim;
    }

    public void setVehicleYear(String vehicleYear) {
        this.vehicleYear = vehicleYear;
    }

    /**
     * Returns null only when a put throws JSONException. A null field is left out of the object,
     * because put with a null value removes the key, and init would then throw on it.
     */
    public JSONObject toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("vehicleYear", this.vehicleYear);
            jsonObject.put("vehicleBrand", this.vehicleBrand);
            jsonObject.put("vehicleModel", this.vehicleModel);
            jsonObject.put("vehicleTrim", this.vehicleTrim);
            jsonObject.put("vehicleImageUrl", this.vehicleImageUrl);

            return jsonObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }
}
