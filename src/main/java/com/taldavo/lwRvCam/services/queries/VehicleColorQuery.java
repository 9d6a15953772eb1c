package com.taldavo.lwRvCam.services.queries;

/**
 * Body of the vehicle list service's GetImage: {"Make", "Model", "Trim", "Year", "VehicleId"}.
 */
public class VehicleColorQuery extends LookitQuery {

    public void setMake(String make) {
        set("Make", make);
    }

    public void setModel(String model) {
        set("Model", model);
    }

    public void setTrim(String trim) {
        set("Trim", trim);
    }

    public void setYear(int year) {
        set("Year", year);
    }

    public void setVehicleId(String vehicleId) {
        set("VehicleId", vehicleId);
    }
}
