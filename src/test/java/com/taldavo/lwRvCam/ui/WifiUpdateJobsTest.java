package com.taldavo.lwRvCam.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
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
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationConnectToCameraFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationOtaProgressFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationPressPlateFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationProcessExplanationFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationSetupTipsFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationStayCloseToCameraFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationWelcomeFragment;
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
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J21 (Wi-Fi firmware update of a gen-1.5 camera) and the new-generation update during camera
 * preparation, against the camera's BLE and Wi-Fi stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiUpdateJobsTest {

    private static final String MAC = "C4:7F:51:0A:1B:42";
    private static final String CAMERA_WIFI = "Lookit 42";

    private Context app;
    private CameraWifi cameraWifi;

    @Before
    public void setUp() {
        TestHosts.start();
        app = RuntimeEnvironment.getApplication();
        cameraWifi = TestHosts.cameraWifi();
        cameraWifi.uploads().clear();
        cameraWifi.inRange(CAMERA_WIFI);
        PrepareNewCameraTutorialFragment.macAddress = null;
        User user = new User();
        user.setId("user-wifi");
        AuthenticationManager.getInstance().setCurrentUser(user);
    }

    @After
    public void tearDown() {
        cameraWifi.outOfRange();
        PrepareNewCameraTutorialFragment.macAddress = null;
    }

    @Test
    public void j21_updatesAGen15CameraOverItsWifiFromTheManagementHub() throws Exception {
        CameraDevice device = CameraDevice.install(MAC, "Look-it Cam-42").gen1(false);
        LookitCameraSystemInfo info = new LookitCameraSystemInfo();
        info.macAddress = MAC;
        info.firmwareVersion = "2.0";
        info.gen1 = false;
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
        cameraOpensItsWifiWhenAsked(device);

        waitFor(() -> app.getString(R.string.gen_1_5_software_update_ui_alert_success_message).equals(latestMessage()), 90000);
        assertEquals(1, cameraWifi.uploads().size());
        assertArrayEquals(firmware(), cameraWifi.uploads().get(0));
        assertFalse("the camera's network is forgotten", isSaved(CAMERA_WIFI));
        assertFalse(Gen1_5_SoftwareUpdateFragment.getOtaProgressBar(update.fragment).isShown());
    }

    @Test
    public void newGenerationPreparationUploadsTheFirmwareThenOpensAddCamera() throws Exception {
        CameraDevice device = CameraDevice.install(MAC, "Look-it Cam-42").gen1(false);
        PrepareNewCameraTutorialFragment.macAddress = MAC;
        PrepareNewCameraTutorialActivity activity = Robolectric.buildActivity(PrepareNewCameraTutorialActivity.class).setup().get();
        PrepareNewCameraTutorialFragment tutorial = activity.tutorialFragment;
        click(page(tutorial, CameraPreparationWelcomeFragment.class), R.id.continue_button);
        click(page(tutorial, CameraPreparationProcessExplanationFragment.class), R.id.continue_button);
        click(page(tutorial, CameraPreparationSetupTipsFragment.class), R.id.continue_button);
        click(page(tutorial, CameraPreparationPressPlateFragment.class), R.id.continue_button);
        click(page(tutorial, CameraPreparationStayCloseToCameraFragment.class), R.id.continue_button);
        CameraPreparationConnectToCameraFragment connect = tutorial.connectToCameraFragment;
        waitFor(() -> MAC.equals(activity.connectedMac), 5000);
        click(connect, R.id.continue_button);

        CameraPreparationOtaProgressFragment ota = tutorial.otaProgressFragment;
        assertFalse(ota.continueButton.isEnabled());
        cameraOpensItsWifiWhenAsked(device);
        waitFor(() -> ota.continueButton.isEnabled(), 90000);
        assertEquals(1, cameraWifi.uploads().size());
        assertArrayEquals(firmware(), cameraWifi.uploads().get(0));
        assertFalse(isSaved(CAMERA_WIFI));

        click(ota, R.id.continue_button);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(AddCameraActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(MAC, next.getStringExtra("macAddress"));
    }

    @Test
    public void unreachableCameraWifiShowsTheAppsMessageAndUploadsNothing() throws Exception {
        CameraDevice.install(MAC, "Look-it Cam-42").gen1(false);
        Camera camera = new Camera();
        camera.serialNumber = MAC;
        Intent intent = new Intent(app, Gen1_5_SoftwareUpdateActivity.class).putExtra("camera", camera);
        Gen1_5_SoftwareUpdateActivity update = Robolectric.buildActivity(Gen1_5_SoftwareUpdateActivity.class, intent).setup().get();
        waitFor(() -> update.fragment.softwareUpdateButton.isEnabled(), 5000);

        // The camera never opens its Wi-Fi: the phone tries to join it for the app's one-minute
        // window, then gives up.
        update.fragment.softwareUpdateButton.performClick();
        waitFor(() -> app.getString(R.string.gen_1_5_software_update_ui_alert_wifi_error_message).equals(latestMessage()), 120000);
        assertTrue(cameraWifi.uploads().isEmpty());
        assertTrue(update.fragment.softwareUpdateButton.isEnabled());
    }

    // region helpers

    /** The camera's side of the "otaWifi" BLE command: it opens its access point. */
    private void cameraOpensItsWifiWhenAsked(CameraDevice device) throws InterruptedException {
        waitFor(() -> device.commandCount("otaWifi") == 1, 10000);
        cameraWifi.openAccessPoint();
    }

    private boolean isSaved(String ssid) {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        for (WifiConfiguration config : wifi.getConfiguredNetworks()) {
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
        TextView message = dialog == null ? null : (TextView) dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Fragment> T page(Fragment host, Class<T> type) {
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("page not shown: " + type.getSimpleName());
    }

    private static void click(Fragment page, int id) {
        idle();
        page.getView().findViewById(id).performClick();
        idle();
    }

    /** Runs the main looper with its clock following real time until the condition holds. */
    private static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    // endregion
}
