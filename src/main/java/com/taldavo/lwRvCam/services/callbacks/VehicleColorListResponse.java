/*
 * Turns a JSON array of colour entries into a list of VehicleColor objects. An empty array gives
 * an empty list, and a failure partway keeps the entries already added.
 */
package com.taldavo.lwRvCam.services.callbacks;

import com.taldavo.lwRvCam.services.models.VehicleColor;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleColorListResponse extends GenericResponse<List<VehicleColor>> {

    public VehicleColorListResponse() {
        super();
    }

    @Override
    public void build(String json, int responseCode) {
        super.build(json, responseCode);

        this.data = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(json);

            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                VehicleColor vehicleColor = new VehicleColor();

                // Keys are case-sensitive, so these capitalised names ("Id", "ImageURL") must
                // match the body exactly.
                vehicleColor.setId(object.getInt("Id"));
                vehicleColor.setImageName(object.getString("ImageName"));
                vehicleColor.setImageUrl(object.getString("ImageURL"));
                // The colour is copied from the image URL just stored, so both fields hold the
                // same string.
                vehicleColor.setColor(vehicleColor.getImageUrl());

                this.data.add(vehicleColor);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
