/*
 * Turns a JSON array of make entries into a list of VehicleMake objects. An empty array gives an
 * empty list, and a failure partway keeps the makes already added.
 */
package com.taldavo.lwRvCam.services.callbacks;

import com.taldavo.lwRvCam.services.models.VehicleMake;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleMakeListResponse extends GenericResponse<List<VehicleMake>> {

    public VehicleMakeListResponse() {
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
                VehicleMake vehicleMake = new VehicleMake();

                vehicleMake.setMake(object.getString("Make"));
                // getInt also accepts a numeric string, so "2019" gives 2019. The year key here is
                // "MakeYear", not "ModelYear".
                vehicleMake.setYear(object.getInt("MakeYear"));

                this.data.add(vehicleMake);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
