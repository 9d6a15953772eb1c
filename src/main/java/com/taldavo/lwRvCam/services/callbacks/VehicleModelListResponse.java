/*
 * Turns a JSON array of model entries into a list of VehicleModel objects. An empty array gives an
 * empty list, and a failure at element k keeps models 0 to k-1.
 */
package com.taldavo.lwRvCam.services.callbacks;

import com.taldavo.lwRvCam.services.models.VehicleModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VehicleModelListResponse extends GenericResponse<List<VehicleModel>> {

    public VehicleModelListResponse() {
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
                VehicleModel vehicleModel = new VehicleModel();

                vehicleModel.setMake(object.getString("Make"));
                vehicleModel.setModel(object.getString("Model"));
                // The year key here is "ModelYear", unlike "MakeYear" in the make list. getInt
                // also accepts a numeric string such as "2020".
                vehicleModel.setYear(object.getInt("ModelYear"));

                this.data.add(vehicleModel);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
