package com.taldavo.lwRvCam.services.queries;

/**
 * Body of the vehicle list service's GetTrim: {"Model", "Make", "ModelYear"}.
 */
public class VehicleTrimQuery extends LookitQuery {

    public void setModel(String model) {
        set("Model", model);
    }

    public void setMake(String make) {
        set("Make", make);
    }

    public void setModelYear(int modelYear) {
        set("ModelYear", modelYear);
    }
}
