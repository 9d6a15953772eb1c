/*
 * Pairs a make name with an integer year in public fields, and its accessors only read or assign
 * them, with no checks.
 */
package com.taldavo.lwRvCam.services.models;

@SuppressWarnings("unused")
public class VehicleMake {
    public String make;
    public int year;

    public String getMake() {
        return make;
    }


    public int getYear() {
        return year;
    }

    public void setMake(String make) {
        this.make = make;
    }

    public void setYear(int year) {
        this.year = year;
    }
}
