/*
 * Holds a make, a model name and an integer year in public fields. Its accessors only read or
 * assign, with no validation.
 */
package com.taldavo.lwRvCam.services.models;

@SuppressWarnings("unused")
public class VehicleModel {
    public String make;
    public String model;
    public int year;

    public String getMake() {
        return make;
    }

    public String getModel() {
        return model;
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

    public void setYear(int year) {
        this.year = year;
    }
}
