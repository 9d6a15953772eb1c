/*
 * Robolectric tests run the two paths that send the camera's firmware image over its Wi-Fi: the
 * gen-1.5 update screen reached from the camera management hub, and the upload during a recovery
 * camera preparation. Each test installs a camera device, mostly tied to the CameraWifi from
 * TestHosts, and drives the screens by clicks. It then checks the commands the device received,
 * the uploaded bytes against the raw firmware resource, whether the camera's network is still
 * saved and the dialog message shown. setUp puts the camera network in range with uploads reset
 * and sets a current user, and tearDown takes the network out of range. waitFor advances the main
 * looper's clock with real time, so the app's timed steps, such as its join window, can run.
 */
package com.taldavo.lwRvCam.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.google.android.gms.common.util.IOUtils;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.TestHosts;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.services.models.User;
import com.taldavo.lwRvCam.ui.activity.AddCameraActivity;
import com.taldavo.lwRvCam.ui.activity.CameraManagementHubActivity;
import com.taldavo.lwRvCam.ui.activity.PrepareNewCameraTutorialActivity;
import com.taldavo.lwRvCam.ui.fragment.CameraManagementHubFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationOtaProgressFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.PrepareNewCameraTutorialFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.update.gen1_5.Gen1_5_SoftwareUpdateActivity;
import com.taldavo.lwRvCam.ui.tutorial.camera.update.gen1_5.Gen1_5_SoftwareUpdateFragment;
import com.taldavo.lwRvCam.utils.AuthenticationManager;
import com.taldavo.lwRvCam.utils.LookitCameraSystemInfo;
import com.taldavo.lwRvCam.utils.LookitCameraSystemInfoHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubs.camera.CameraDevice;
import stubs.camera.CameraWifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Wi-Fi firmware update of a gen-1.5 camera and the new-generation update during camera
 * preparation, against the camera's BLE and Wi-Fi stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiUpdateJobsTest {

    /**
     * Address of every installed camera, also used as the serial and the stored macAddress.
     */
    private static final String MAC = "C4:7F:51:0A:1B:42";
    /**
     * SSID of the camera's network, which isSaved looks for.
     */
    private static final String CAMERA_WIFI = "Lookit 42";

    private Context app;
    private CameraWifi cameraWifi;

    @Before
    public void setUp() {
        TestHosts.start();
        app = RuntimeEnvironment.getApplication();
        cameraWifi = TestHosts.cameraWifi();
        // The upload record and failure setting are shared across tests, so both are reset here.
        cameraWifi.uploads().clear();
        cameraWifi.failUploads(0);
        cameraWifi.inRange(CAMERA_WIFI);
        User user = new User();
        user.setId("user-wifi");
        // The current user's id is the one the system info is stored under in the hub test.
        AuthenticationManager.getInstance().setCurrentUser(user);
    }

    @After
    public void tearDown() {
        // Keeps the camera network out of range for whatever test runs next.
        cameraWifi.outOfRange();
    }

    @Test
    public void updatesAGen15CameraOverItsWifiFromTheManagementHub() throws Exception {
        // gen1(false) with the Wi-Fi attached, so the camera can open its network for the upload.
        CameraDevice device = CameraDevice.install(MAC, "Look-it Cam-42").gen1(false).wifi(cameraWifi);
        LookitCameraSystemInfo info = new LookitCameraSystemInfo();
        info.macAddress = MAC;
        info.firmwareVersion = "2.0";
        info.gen1 = false;
        // Stored under the user id set in setUp, so the hub can read the camera's version and
        // generation.
        LookitCameraSystemInfoHelper.store(app, info, "user-wifi");
        Camera camera = new Camera();
        camera.serialNumber = MAC;
        camera.name = "Rear";

        Intent hubIntent = new Intent(app, CameraManagementHubActivity.class).putExtra("camera", camera);
        CameraManagementHubActivity hub = Robolectric.buildActivity(CameraManagementHubActivity.class, hubIntent).setup().get();
        waitFor(() -> CameraManagementHubFragment.isEnabled(hub.hubFragment), 5000);
        hub.hubFragment.updateCameraLabel.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(Gen1_5_SoftwareUpdateActivity.class.getName(), next.getComponent().getClassName());

        Gen1_5_SoftwareUpdateActivity update = Robolectric.buildActivity(Gen1_5_SoftwareUpdateActivity.class, next).setup().get();
        waitFor(() -> update.fragment.softwareUpdateButton.isEnabled(), 5000);
        update.fragment.softwareUpdateButton.performClick();

        // 90 s bounds the real-time join and upload.
        waitFor(() -> app.getString(R.string.gen_1_5_software_update_ui_alert_success_message).equals(latestMessage()), 90000);
        assertEquals(1, device.commandCount("otaWifi"));
        assertEquals(1, cameraWifi.uploads().size());
        // The upload must be exactly the bytes of the raw firmware resource.
        assertArrayEquals(firmware(), cameraWifi.uploads().get(0));
        assertFalse("the camera's network is forgotten", isSaved(CAMERA_WIFI));
        assertFalse(Gen1_5_SoftwareUpdateFragment.getOtaProgressBar(update.fragment).isShown());
    }

    @Test
    public void anUploadTheCameraRefusesOrCutsOffIsReportedAsFailed() throws Exception {
        Gen1_5_SoftwareUpdateActivity update = openGen15Update(CameraDevice.install(MAC, "Look-it Cam-42").gen1(false).wifi(cameraWifi));
        // Each failure value in turn must produce the Wi-Fi error and leave the button enabled for
        // another try.
        for (int failure : new int[]{500, -1}) {
            cameraWifi.failUploads(failure);
            // Captured so the wait ends on a new dialog, not on the previous round's.
            Dialog before = ShadowDialog.getLatestDialog();
            update.fragment.softwareUpdateButton.performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != before, 90000);
            assertEquals(app.getString(R.string.gen_1_5_software_update_ui_alert_wifi_error_message), latestMessage());
            assertTrue(update.fragment.softwareUpdateButton.isEnabled());
        }
        assertTrue(cameraWifi.uploads().isEmpty());
    }

    @Test
    public void theTestJoinVariantJoinsTheCameraWifiItSaves() throws Exception {
        Gen1_5_SoftwareUpdateActivity update = openGen15Update(CameraDevice.install(MAC, "Look-it Cam-42").gen1(false));
        cameraWifi.openAccessPoint();
        // The join blocks until it finishes, so it runs on its own thread; as a daemon, a stuck
        // join cannot hold the test JVM open.
        Thread join = new Thread(update::connectToLookItWifi_Test);
        join.setDaemon(true);
        join.start();
        waitFor(() -> !join.isAlive(), 60000);
        assertTrue(isSaved(CAMERA_WIFI));
    }

    @Test
    public void recoveryPairsTheCameraThenItsPreparationUploadsTheFirmwareOverItsWifi() throws Exception {
        CameraDevice device = CameraDevice.install(MAC, "Look-it Cam-42").gen1(false).wifi(cameraWifi);
        PrepareNewCameraTutorialActivity activity = recoveryPreparation(device);
        CameraPreparationOtaProgressFragment ota = activity.tutorialFragment.otaProgressFragment;
        // Continue enables only once the preparation's upload has finished.
        waitFor(() -> ota.continueButton.isEnabled(), 90000);
        assertEquals(1, device.commandCount("otaWifi"));
        // No bsl start, so the firmware went over Wi-Fi alone.
        assertEquals(0, device.bslStarts());
        assertEquals(1, cameraWifi.uploads().size());
        assertArrayEquals(firmware(), cameraWifi.uploads().get(0));
        assertFalse(isSaved(CAMERA_WIFI));

        CameraBleJobsTest.click(ota, R.id.continue_button);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddCameraActivity.class.getName(), next.getComponent().getClassName());
        // The add screen receives the paired camera's address.
        assertEquals(MAC, next.getStringExtra("macAddress"));
    }

    @Test
    public void aPreparationUploadCutOffIsReportedAsFailed() throws Exception {
        // Set before the preparation starts, because its upload begins without a click.
        cameraWifi.failUploads(-1);
        PrepareNewCameraTutorialActivity activity = recoveryPreparation(CameraDevice.install(MAC, "Look-it Cam-42").gen1(false).wifi(cameraWifi));
        CameraPreparationOtaProgressFragment ota = activity.tutorialFragment.otaProgressFragment;
        Dialog before = ShadowDialog.getLatestDialog();
        // Ends on either outcome, so a wrongly successful upload fails on the asserts below rather
        // than timing out.
        waitFor(() -> ota.continueButton.isEnabled() || ShadowDialog.getLatestDialog() != before, 90000);
        assertEquals(app.getString(R.string.gen_1_5_software_update_ui_alert_wifi_error_message), latestMessage());
        assertFalse(ota.continueButton.isEnabled());
        assertTrue(cameraWifi.uploads().isEmpty());
    }

    @Test
    public void unreachableCameraWifiShowsTheAppsMessageAndUploadsNothing() throws Exception {
        Gen1_5_SoftwareUpdateActivity update = openGen15Update(CameraDevice.install(MAC, "Look-it Cam-42").gen1(false));

        // The camera never opens its Wi-Fi: the phone tries to join it for the app's one-minute
        // window, then gives up.
        update.fragment.softwareUpdateButton.performClick();
        // 120 s outlasts the app's one-minute window.
        waitFor(() -> app.getString(R.string.gen_1_5_software_update_ui_alert_wifi_error_message).equals(latestMessage()), 120000);
        assertTrue(cameraWifi.uploads().isEmpty());
        assertTrue(update.fragment.softwareUpdateButton.isEnabled());
    }

    // region helpers

    /** Camera list, "Add camera", recovery: the camera paired on the add screen, its preparation up to the upload. */
    private static PrepareNewCameraTutorialActivity recoveryPreparation(CameraDevice device) throws InterruptedException {
        Intent addCamera = CameraBleJobsTest.addCameraChoice(2, AddCameraActivity.class);
        // Starts with an empty macAddress: no camera has been chosen yet.
        assertEquals("", addCamera.getStringExtra("macAddress"));
        Intent preparation = CameraBleJobsTest.backFromTheBluetoothSettings(
                Robolectric.buildActivity(AddCameraActivity.class, addCamera).setup(), device);
        assertEquals(PrepareNewCameraTutorialActivity.class.getName(), preparation.getComponent().getClassName());

        PrepareNewCameraTutorialActivity activity = Robolectric.buildActivity(PrepareNewCameraTutorialActivity.class, preparation).setup().get();
        CameraBleJobsTest.reachTheCamera(activity, MAC);
        assertFalse(activity.tutorialFragment.otaProgressFragment.continueButton.isEnabled());
        assertNull("used once", PrepareNewCameraTutorialFragment.macAddress);
        return activity;
    }

    /** The gen-1.5 update screen for the camera, its update button ready. */
    private Gen1_5_SoftwareUpdateActivity openGen15Update(CameraDevice device) throws InterruptedException {
        Camera camera = new Camera();
        // Only the serial is set on the camera passed to the screen.
        camera.serialNumber = device.mac;
        Intent intent = new Intent(app, Gen1_5_SoftwareUpdateActivity.class).putExtra("camera", camera);
        Gen1_5_SoftwareUpdateActivity update = Robolectric.buildActivity(Gen1_5_SoftwareUpdateActivity.class, intent).setup().get();
        waitFor(() -> update.fragment.softwareUpdateButton.isEnabled(), 5000);
        return update;
    }

    private boolean isSaved(String ssid) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
            // Configured SSIDs are held in double quotes, so the name is wrapped before comparing.
            if (("\"" + ssid + "\"").equals(config.SSID)) {
                return true;
            }
        }
        return false;
    }

    private byte[] firmware() throws IOException {
        return IOUtils.toByteArray(app.getResources().openRawResource(R.raw.spp_esp32));
    }

    private static String latestMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null when there is no dialog or it has no message view.
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper with its clock following real time until the condition holds. */
    private static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Moves the looper clock by the same 20 ms the thread then sleeps, so delayed main
            // tasks fire close to real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    // endregion
}
