package com.taldavo.lwRvCam.utils;

import java.io.Serializable;

/**
 * Identifies the instructions to show: a camera's make, model and year, or the user manual.
 */
public class LookitInstructionKey implements Serializable {

    public String make;
    public String model;
    public String year;
    public boolean userManual;

    public void setMake(String make) {
        this.make = make;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setUserManual(boolean userManual) {
        this.userManual = userManual;
    }
}
