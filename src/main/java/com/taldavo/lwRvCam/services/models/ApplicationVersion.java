/*
 * Plain holder for an id and an Android version string, kept in public fields that are also
 * reachable through matching getters and setters with no checks.
 */
package com.taldavo.lwRvCam.services.models;

@SuppressWarnings("unused")
public class ApplicationVersion {

    public String id;
    public String androidVersion;

    public String getAndroidVersion() {
        return androidVersion;
    }

    public String getId() {
        return id;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public void setId(String id) {
        this.id = id;
    }
}
