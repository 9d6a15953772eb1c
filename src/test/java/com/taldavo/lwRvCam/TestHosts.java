package com.taldavo.lwRvCam;

import com.taldavo.lwRvCam.services.models.AuthenticationToken;
import com.taldavo.lwRvCam.services.models.User;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.utils.AuthenticationManager;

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

    /**
     * The state a login leaves for this account of the API stand-in: the user in memory and stored
     * through the given activity, with a token the server knows. Returns that token.
     */
    public static String logIn(ApiServer.Account account, LookitActivity activity) {
        User user = new User();
        user.setId(account.id);
        user.setEmail(account.email);
        user.setPassword(account.password);
        user.setFirstName(account.firstName);
        user.setLastName(account.lastName);
        user.setPhoneNumber(account.phoneNumber);
        AuthenticationToken token = new AuthenticationToken();
        token.setCurrentToken(api().issueToken(account.email));
        token.setRefreshToken("refresh");
        AuthenticationManager.getInstance().setCurrentUser(user);
        AuthenticationManager.getInstance().storeUserData(activity, token);
        return token.getCurrentToken();
    }
}
