/*
 * Holds app-wide constants: web API endpoint URLs built by joining a configurable host with fixed
 * paths, the vehicle-list service base and its path builders, preference keys and key formats,
 * error codes, and the camera's Wi-Fi update server address split into host and port. Every static
 * value is computed once when the class initializes, so the system properties read here must be
 * set before first use to have any effect.
 */
package com.taldavo.lwRvCam.utils;

/**
 * Class created to deal with application constants.
 */

public class Constants {

    /**
     * The web API's host, read from the setting lookit.api.host.
     */
    public static final String API_HOST = System.getProperty("lookit.api.host", "https://api.example/");
    // 0 - Base webapi URL; 1 Specific webapi endpoint;
    public static final String apiBaseUrl = String.format("%s%s", API_HOST, "api/");
    /**
     * Each endpoint is apiBaseUrl plus a path with no separator added, so API_HOST must end in a
     * slash; a host H/ gives H/api/Account/Register.
     */
    public static final String ACCOUNT_REGISTER_URL = String.format("%s%s", Constants.apiBaseUrl, "Account/Register");
    public static final String loginUrl = String.format("%s%s", Constants.apiBaseUrl, "Account/Login");
    public static final String logoutUrl = String.format("%s%s", Constants.apiBaseUrl, "Account/Logout");
    /**
     * The token endpoint sits directly on API_HOST, not under api/.
     */
    public static final String tokenUrl = String.format("%s%s", API_HOST, "connect/token");
    public static final String ACCOUNT_FORGOT_PASSWORD_URL = String.format("%s%s", Constants.apiBaseUrl, "Account/forgotpassword");
    public static final String MANAGE_USER_URL = String.format("%s%s", Constants.apiBaseUrl, "Account/Manage/");
    public static final String MODIFY_EMAIL_URL = String.format("%s%s", Constants.apiBaseUrl, "Account/modifyemailaddress");
    public static final String MODIFY_PASSWORD_URL = String.format("%s%s", Constants.apiBaseUrl, "Account/ChangePassword");
    public static final String CAMERA_URL = String.format("%s%s", Constants.apiBaseUrl, "Camera/");
    public static final String CAMERAS_LIST_URL = String.format("%s%s", Constants.apiBaseUrl, "Camera/User");
    public static final String applicationVersionUrl = String.format("%s%s", Constants.apiBaseUrl, "ApplicationVersion");
    public static final String GOOGLE_DOC_READER_URL = "http://docs.google.com/gview?embedded=true&url=";
    /**
     * Base of the vehicle list service, which the lookit.vehicles.server property can override;
     * the build methods below return path pieces with no host.
     */
    public static final String VEHICLES_LIST_SERVER = System.getProperty("lookit.vehicles.server", "https://vlapi3.automob.ca/VehicleListService.svc/");
    public static final String LATEST_FIRMWARE_VERSION = "1.8";
    public static final String PREVIOUS_FIRMWARE_VERSION = "1.7";
    public static final String CLIENT_ID = "YOUR_CLIENT_ID";
    public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    public static final String PREFERENCES_USER_PASSWORD_KEY = "user.logged.password";
    public static final String PREFERENCES_USER_EMAIL_KEY = "user.logged.email";
    public static final String PREFERENCES_OTA_INTERRUPTED_KEY = "otaHasBeenInterrupted";

    public static final String PREFERENCES_ADJUST_TIMER_VALUE_KEY = "timerValue";
    public static final String DISPLAY_CALIBRATION_HINT = "shouldDisplayCAlibrationHint";
    public static final String DISPLAY_EXTEND_VIDEO_TIMER_INDICATION_KEY = "shouldDisplayVideoTimerExtensionIndication";

    /**
     * The year follows the slash, e.g. 2018 gives GetMake/2018.
     */
    public static String buildVehicleMakeList(int modelYear) {
        return String.format("%s%s", "GetMake/", modelYear);
    }

    public static String buildVehicleModelList() {
        return "GetModel";
    }

    public static String buildVehicleTrimList() {
        return "GetTrim";
    }

    public static String buildVehicleColorList() {
        return "GetImage";
    }

    public static final String SIMPLE_DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Negative codes, outside the HTTP status range, that stand for network failures.
     */
    public static final int NO_CONNECTION = -500;
    public static final int UNKNOWN_HOST = -501;

    public static final int OTA_MIN_TOTAL_DATA_BLOCKS = 500;
    /**
     * The camera's Wi-Fi address, read from the setting lookit.camera.address: a host, or host:port
     * (the port defaults to 80).
     */
    public static final String OTA_SERVER_URL = "http://" + System.getProperty("lookit.camera.address", "192.168.4.1");
    /**
     * Host and port are parsed from OTA_SERVER_URL; getPort gives -1 when no port is written,
     * which maps to 80, so host:8080 gives 8080 and a bare host gives 80.
     */
    public static final String OTA_SERVER_HOST = java.net.URI.create(OTA_SERVER_URL).getHost();
    public static final int OTA_SERVER_PORT = java.net.URI.create(OTA_SERVER_URL).getPort() < 0 ? 80 : java.net.URI.create(OTA_SERVER_URL).getPort();
    /**
     * Upload progress URL on the camera's address.
     */
    public static final String OTA_SERVER_RESPONSE_URL = String.format("%s%s", OTA_SERVER_URL, "/upload?upload_progress_id=12344");

    public static final String PREFERENCES_FILE = "\"LookitPreferences\"";
    /**
     * Filled in with a user id.
     */
    public static final String PREFERENCES_GUESTS_KEY = "guests-%s";
    /**
     * Filled in with the user id, then the camera address; LookitCameraSystemInfoHelper stores and
     * reads entries under it.
     */
    public static final String PREFERENCES_SYSTEM_INFO_KEY = "%s-%s-system.info";
    /**
     * Filled in with one value ahead of the fixed suffix.
     */
    public static final String PREFERENCES_REMIND_ME_LATER_DATE = "%s-remindMeLaterStartDate";

    /**
     * Remind-later period in hours, i.e. three days.
     */
    public static final int REMIND_ME_LATER_PERIOD_HOURS = 72;

    /**
     * The placeholder is filled in by the caller to form the camera's network name.
     */
    public static final String LOOKIT_WIFI_SSID = "Lookit %s";
    public static final String LOOKIT_WIFI_PASSWORD = "12345678";
    public static final String FF_MAC_ADDRESS = "FF:FF:FF:FF:FF:FF";
}
