package com.taldavo.lwRvCam.services.queries;

/**
 * Body of the vehicle list service's GetModel: {"Make", "Year"}.
 */
public class VehicleModelQuery extends LookitQuery {

    public void setMake(String make) {
        set("Make", make);
    }

    public void setYear(int year) {
        set("Year", year);
    }
}
