/*
 * Holds make, model, trim, an integer year and a string vehicle id in public fields, and its
 * accessors only read or assign them. The year is an int here, while VehicleImage keeps its year
 * as a string, so values moving between them need converting.
 */
package com.taldavo.lwRvCam.services.models;

@SuppressWarnings("unused")
public class VehicleTrim {
    public String make;
    public String model;
    public String trim;
    public String vehicleId;
    public int year;

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
    }

    public String getTrim() {
        return trim;
    }

    public String getVehicleId() {
        return vehicleId;
    }

    public int getYear() {
        return year;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setTrim(String trim) {
        this.trim = trim;
    }

    public void setVehicleId(String vehicleId) {
        this.vehicleId = vehicleId;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
