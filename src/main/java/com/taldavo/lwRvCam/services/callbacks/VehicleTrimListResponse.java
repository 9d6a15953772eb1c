/*
 * Turns a JSON array of trim entries into a list of VehicleTrim objects. An empty array gives an
 * empty list, and a failure partway keeps the trims already added.
 */
package com.taldavo.lwRvCam.services.callbacks;

import com.taldavo.lwRvCam.services.models.VehicleTrim;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleTrimListResponse extends GenericResponse<List<VehicleTrim>> {

    public VehicleTrimListResponse() {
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
                VehicleTrim vehicleTrim = new VehicleTrim();

                vehicleTrim.setYear(object.getInt("ModelYear"));
                // The vehicle id is read as a string, while the year above must be numeric or a
                // numeric string, or parsing stops.
                vehicleTrim.setVehicleId(object.getString("VehicleId"));
                vehicleTrim.setTrim(object.getString("Trim"));

                this.data.add(vehicleTrim);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
