package com.taldavo.lwRvCam;

import java.io.IOException;

import stubs.api.ApiServer;
import stubs.camera.CameraWifi;
import stubs.vehicles.VehicleListServer;

/**
 * Starts the stand-in servers once per Robolectric sandbox on loopback and points the app's
 * settings at them. Constants reads the settings when it loads, so call start() (in @BeforeClass
 * or @Before) before anything touches Constants.
 */
public final class TestHosts {

    private static ApiServer api;
    private static VehicleListServer vehicles;
    private static CameraWifi cameraWifi;

    private TestHosts() {
    }

    public static synchronized void start() {
        if (api != null) {
            return;
        }
        try {
            api = ApiServer.start();
            System.setProperty("lookit.api.host", api.url());
            vehicles = VehicleListServer.start();
            System.setProperty("lookit.vehicles.server", vehicles.url());
            cameraWifi = CameraWifi.start();
            System.setProperty("lookit.camera.address", cameraWifi.address());
            // each other stand-in server: start it and set its property here, before the check below
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        if (!com.taldavo.lwRvCam.utils.Constants.API_HOST.equals(api.url())) {
            throw new IllegalStateException("Constants loaded before TestHosts.start() in this sandbox");
        }
    }

    /** The API stand-in, started if needed. */
    public static ApiServer api() {
        start();
        return api;
    }

    /** The camera's Wi-Fi stand-in (firmware upload server, access point), started if needed. */
    public static CameraWifi cameraWifi() {
        start();
        return cameraWifi;
    }

    /** The vehicle list stand-in, started if needed. */
    public static VehicleListServer vehicles() {
        start();
        return vehicles;
    }
}
