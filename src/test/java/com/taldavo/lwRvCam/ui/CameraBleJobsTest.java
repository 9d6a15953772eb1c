/*
 * Drives the camera screens (new camera preparation, firmware update, management hub) in
 * Robolectric against the camera that CameraDevice.install sets up, then checks what the camera
 * recorded: factory resets, bootloader blocks, commands and reboots. setUp starts TestHosts and
 * sets a user whose id keys the stored camera list and system info; tearDown closes any video link
 * that StreamCameraJobsTest opened. Helpers find tutorial pages among a host's child fragments,
 * click with the looper idled on both sides, and poll with a waitFor that also moves the main
 * looper's clock forward. Timers such as scans and countdowns are driven by idleFor, which moves
 * that clock with no real wait.
 */
package com.taldavo.lwRvCam.ui;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.taldavo.lwBle.LookitBleInteractionsManager;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.TestHosts;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.services.models.User;
import com.taldavo.lwRvCam.ui.activity.AddCameraActivity;
import com.taldavo.lwRvCam.ui.activity.CameraFirmwareUpdateActivity;
import com.taldavo.lwRvCam.ui.activity.CameraManagementHubActivity;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.activity.PrepareNewCameraTutorialActivity;
import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;
import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;
import com.taldavo.lwRvCam.ui.fragment.CameraManagementHubFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialActivity;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationConnectToCameraFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationOtaProgressFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationPressPlateFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationProcessExplanationFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationSetupTipsFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationStayCloseToCameraFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.CameraPreparationWelcomeFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.preparation.PrepareNewCameraTutorialFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.update.CameraFirmwareUpdateFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.update.CameraFirmwareUpdateTipsFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.update.CameraFirmwareUpdateVersionChoiceFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.update.CameraFirmwareUpdateWelcomeFragment;
import com.taldavo.lwRvCam.utils.AuthenticationManager;
import com.taldavo.lwRvCam.utils.LookitCameraSystemInfo;
import com.taldavo.lwRvCam.utils.LookitCameraSystemInfoHelper;
import com.taldavo.lwRvCam.utils.LookitCamerasManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import stubs.api.ApiServer;
import stubs.camera.CameraDevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Camera jobs over BLE (preparation, firmware update, management hub) against the camera stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraBleJobsTest {

    /**
     * The camera address used throughout. Its last three octets without colons, "0A1B3D", are the
     * secure PIN that the pairing test expects in the sent commands.
     */
    static final String MAC = "C4:7F:51:0A:1B:3D";
    /**
     * The key under which LookitCameraSystemInfoHelper and LookitCamerasManager store data in
     * these tests.
     */
    static final String USER_ID = "user-mgmt";

    Context app;

    @Before
    public void setUp() {
        TestHosts.start();
        app = RuntimeEnvironment.getApplication();
        User user = new User();
        user.setId(USER_ID);
        // Only the id is set on the user; no token is stored, except in the removal test, which
        // adds its own.
        AuthenticationManager.getInstance().setCurrentUser(user);
    }

    @After
    public void tearDown() {
        // Called after every test, whether or not a video link was opened.
        StreamCameraJobsTest.stopVideoLink();
    }

    // ------------------------------------------------------------------ helpers

    /** Runs the main looper with its clock following real time until the condition holds. */
    static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // Unlike the account tests' waitFor, each round moves the looper clock forward by 20 ms,
        // so posted delays and BLE timeouts advance roughly in step with real time.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    static void idleFor(Duration duration) {
        // Moves the paused looper clock and runs everything due within the duration at once, with
        // no real waiting; the 11 s scan and the countdowns rely on it.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    static <T extends Fragment> T page(Fragment host, Class<T> type) {
        // Tutorial pages are child fragments of the host. The first of the asked type is returned;
        // an AssertionError means that page is not attached.
        for (Fragment f : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("page not shown: " + type.getSimpleName());
    }

    static void click(Fragment page, int id) {
        // Idling first settles pending page changes so getView belongs to the current page; idling
        // after runs what the click posted.
        shadowOf(Looper.getMainLooper()).idle();
        page.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AlertDialog dialog() {
        // The cast expects the latest dialog to be a support AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    void storeSystemInfo(String firmware) {
        // A gen1 record for MAC with the given firmware string, such as "1.7", stored for USER_ID.
        LookitCameraSystemInfo info = new LookitCameraSystemInfo();
        info.macAddress = MAC;
        info.firmwareVersion = firmware;
        info.gen1 = true;
        LookitCameraSystemInfoHelper.store(app, info, USER_ID);
    }

    static Camera camera() {
        Camera camera = new Camera();
        // The camera's serialNumber carries the MAC, which links it to the stored system info.
        camera.serialNumber = MAC;
        camera.name = "Rear";
        return camera;
    }

    static Intent nextStarted(LookitActivity activity, Class<?> type) {
        Intent intent;
        // Reads the activity's own queue and takes each intent off it, returning the first whose
        // component is the asked class.
        while ((intent = shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        return null;
    }

    CameraManagementHubActivity openHub(Camera camera) throws InterruptedException {
        Intent intent = new Intent(app, CameraManagementHubActivity.class).putExtra("camera", camera);
        final CameraManagementHubActivity hub = Robolectric.buildActivity(CameraManagementHubActivity.class, intent).setup().get();
        // The hub is returned only once its fragment reports enabled, within 5 s.
        waitFor(() -> CameraManagementHubFragment.isEnabled(hub.hubFragment), 5000);
        return hub;
    }

    // ------------------------------------------------------------------ prepare a new camera

    /** The camera list, "Add camera", then that choice (0 main, 2 recovery) and OK: the screen it opens. */
    static Intent addCameraChoice(int choice, Class<?> opens) {
        ShadowSettings.setCanDrawOverlays(true);   // granted already: the menu asks nothing
        SideMenuActivity menu = Robolectric.buildActivity(SideMenuActivity.class).setup().get();
        menu.findViewById(R.id.add_camera_linear_layout).performClick();
        android.app.AlertDialog userTypes = ShadowAlertDialog.getLatestAlertDialog();
        // choice is the item index in the user-type list; the positive button confirms it and
        // idling runs the start of the chosen screen.
        shadowOf(userTypes).clickOnItem(choice);
        userTypes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = nextStarted(menu, opens);
        assertNotNull(next);
        return next;
    }

    /** The preparation's pages up to the camera found and connected: its address. */
    static void reachTheCamera(PrepareNewCameraTutorialActivity activity, String mac) throws InterruptedException {
        // The pages are clicked in this order, and each must be attached when it is reached.
        PrepareNewCameraTutorialFragment tutorial = activity.tutorialFragment;
        click(page(tutorial, CameraPreparationWelcomeFragment.class), R.id.continue_button);
        click(page(tutorial, CameraPreparationProcessExplanationFragment.class), R.id.continue_button);
        click(page(tutorial, CameraPreparationSetupTipsFragment.class), R.id.continue_button);
        click(page(tutorial, CameraPreparationPressPlateFragment.class), R.id.continue_button);
        click(page(tutorial, CameraPreparationStayCloseToCameraFragment.class), R.id.continue_button);
        // The connection page scans, finds the camera and connects to it.
        waitFor(() -> mac.equals(activity.connectedMac), 5000);
        // The continue button is enabled only after connectedMac matches.
        assertTrue(tutorial.connectToCameraFragment.continueButton.isEnabled());
        click(tutorial.connectToCameraFragment, R.id.continue_button);
    }

    /**
     * The add screen's button to the Bluetooth settings, the camera paired there (or none), and
     * back: the screen the add screen hands on to, or null.
     */
    static Intent backFromTheBluetoothSettings(ActivityController<AddCameraActivity> add, CameraDevice pairing) {
        // The button starts the system Bluetooth settings action; reading it here takes it off the
        // queue, so the read at the end sees only what the return starts.
        add.get().findViewById(R.id.goto_bluetooth_settings_button).performClick();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(add.get()).getNextStartedActivity().getAction());
        // Pause and stop mimic leaving for the settings screen. The bonded set changes while the
        // screen is stopped, and restart, start and resume bring it back to look at it.
        add.pause().stop();
        if (pairing != null) {
            // setBondedDevices replaces the whole set, so the existing bonds are copied and the
            // camera is added to them.
            Set<BluetoothDevice> paired = new HashSet<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
            paired.add(pairing.device);
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(paired);
        }
        add.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        // Null when the return starts nothing, as when no camera was paired.
        return shadowOf(add.get()).getNextStartedActivity();
    }

    /**
     * Camera list, "Add camera", main: the camera prepared over BLE, then paired from the add
     * screen. The registration screen that follows.
     */
    static Intent prepareAndPair(CameraDevice device) throws InterruptedException {
        // Choice 0 is the main path into the preparation tutorial.
        PrepareNewCameraTutorialActivity activity = Robolectric.buildActivity(PrepareNewCameraTutorialActivity.class,
                addCameraChoice(0, PrepareNewCameraTutorialActivity.class)).setup().get();
        reachTheCamera(activity, device.mac);
        CameraPreparationOtaProgressFragment ota = activity.tutorialFragment.otaProgressFragment;
        // Continue stays disabled until the firmware transfer ends, within 20 s; a progress
        // maximum of 3 matches the three blocks that the next test asserts.
        assertFalse(ota.continueButton.isEnabled());
        waitFor(() -> ota.continueButton.isEnabled(), 20000);
        assertEquals(3, ota.progressBar.getMax());
        click(ota, R.id.continue_button);
        assertTrue(activity.isFinishing());
        Intent addCamera = nextStarted(activity, AddCameraActivity.class);
        assertEquals(device.mac, addCamera.getStringExtra("macAddress"));

        // The same controller goes to the settings twice: first without pairing, then with the
        // camera bonded.
        ActivityController<AddCameraActivity> add = Robolectric.buildActivity(AddCameraActivity.class, addCamera).setup();
        // Back without pairing it: the screen stays.
        assertNull(backFromTheBluetoothSettings(add, null));
        assertFalse(add.get().isFinishing());
        Intent registration = backFromTheBluetoothSettings(add, device);
        assertEquals(AddCameraTutorialActivity.class.getName(), registration.getComponent().getClassName());
        assertEquals(device.mac, registration.getStringExtra("macAddressToAdd"));
        assertTrue(add.get().isFinishing());
        return registration;
    }

    @Test
    public void preparesTheFoundCameraWhichOncePairedGoesOnToItsRegistration() throws Exception {
        final CameraDevice device = CameraDevice.install(MAC, "Look-it Cam-3D");
        // prepareAndPair asserts the whole flow; what follows checks what the camera received.
        prepareAndPair(device);

        // Factory reset by the secure PIN, then the firmware block by block.
        assertEquals(1, device.factoryResets());
        List<CameraDevice.BslBlock> blocks = device.bslBlocks();
        // Three blocks, with the second written at 0x4400, and one bootloader restart.
        assertEquals(3, blocks.size());
        assertEquals(0x4400, blocks.get(1).address);
        assertEquals(1, device.bslRestarts());
    }

    @Test
    public void noCameraFoundOffersRetryThenSkipAfterFiveTries() throws Exception {
        // No camera is installed here, only Bluetooth enabled and the LE service bound, so every
        // scan finds nothing.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        CameraDevice.bindLeService();
        PrepareNewCameraTutorialActivity activity = Robolectric.buildActivity(PrepareNewCameraTutorialActivity.class).setup().get();
        PrepareNewCameraTutorialFragment tutorial = activity.tutorialFragment;
        // The tutorial jumps straight to the connection page, which starts the first scan on its
        // own.
        tutorial.changePageWithPosition(PrepareNewCameraTutorialFragment.CAMERA_CONNECTION_PAGE_POSITION);
        CameraPreparationConnectToCameraFragment connect = tutorial.connectToCameraFragment;

        // Attempt 1 is that first scan; attempts 2 to 5 are started by the Retry button. Continue
        // is disabled while a scan runs and becomes Retry once 11 s of looper time have passed.
        for (int attempt = 1; attempt <= 5; attempt++) {
            if (attempt > 1) {
                click(connect, R.id.continue_button);
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse("scanning", connect.continueButton.isEnabled());
            idleFor(Duration.ofSeconds(11));

            assertTrue(connect.continueButton.isEnabled());
            assertEquals(app.getString(R.string.common_button_retry), connect.continueButton.getText().toString());
            // The skip button stays invisible for attempts 1 to 4 and shows only on attempt 5.
            assertEquals(attempt == 5 ? View.VISIBLE : View.INVISIBLE, connect.skipTutorialButton.getVisibility());
        }

        click(connect, R.id.skip_tutorial_button);
        Intent next = nextStarted(activity, AddCameraActivity.class);
        assertNotNull(next);
        // Skipping opens the add screen without a macAddress extra.
        assertEquals(null, next.getStringExtra("macAddress"));
    }

    @Test
    public void afterARotationTheConnectedCameraIsStillTakenOn() throws Exception {
        CameraDevice.install(MAC, "Look-it Cam-3D");
        ActivityController<PrepareNewCameraTutorialActivity> tutorial = Robolectric.buildActivity(PrepareNewCameraTutorialActivity.class).setup();
        // recreate gives the instance after rotation; connectToCamera is called on that new
        // instance, which must still set connectedMac.
        tutorial.recreate();
        PrepareNewCameraTutorialActivity activity = tutorial.get();
        activity.connectToCamera(MAC, false);
        waitFor(() -> MAC.equals(activity.connectedMac), 5000);
    }

    // ------------------------------------------------------------------ firmware update over BLE

    CameraFirmwareUpdateActivity openFirmwareUpdate() throws InterruptedException {
        Intent intent = new Intent(app, CameraFirmwareUpdateActivity.class).putExtra("camera", camera());
        CameraFirmwareUpdateActivity activity = Robolectric.buildActivity(CameraFirmwareUpdateActivity.class, intent).setup().get();
        // leService is static on LookitActivity; the update starts only after it reports
        // STATE_CONNECTED, within 5 s.
        waitFor(() -> LookitActivity.leService != null && LookitActivity.leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED, 5000);
        return activity;
    }

    /** Welcome, the version button, tips, then the transfer until the done page. */
    void updateTo(CameraDevice device, int versionButton, int minor) throws InterruptedException {
        CameraFirmwareUpdateActivity activity = openFirmwareUpdate();
        CameraFirmwareUpdateFragment update = activity.updateFragment;
        click(page(update, CameraFirmwareUpdateWelcomeFragment.class), R.id.continue_button);
        click(page(update, CameraFirmwareUpdateVersionChoiceFragment.class), versionButton);
        click(page(update, CameraFirmwareUpdateTipsFragment.class), R.id.continue_button);
        // The whole transfer must reach the done page within 25 s.
        waitFor(() -> update.getCurrentPage() == CameraFirmwareUpdateFragment.CAMERA_FIRMWARE_UPDATE_DONE_INDEX, 25000);

        List<CameraDevice.BslBlock> blocks = device.bslBlocks();
        // The third block from the end carries the version: written at 0x1800 with data {1,
        // minor}; minor 8 gives {1, 8}, which the camera later reports as "1.8".
        CameraDevice.BslBlock version = blocks.get(blocks.size() - 3);
        assertEquals(0x1800, version.address);
        assertArrayEquals(new byte[]{1, (byte) minor}, version.data);
        // A completed update leaves no interrupted-OTA flag for MAC.
        assertFalse(new LookitBleInteractionsManager().hasFlagForInterruptedOta(activity, MAC));
        activity.finish();
    }

    /** The camera's next video link: the stream records the system info the camera reports. */
    StreamCameraActivity nextVideoLink(CameraDevice device) throws InterruptedException {
        // The info is stored with only the MAC, so its serial number is null until the stream
        // stores what the camera reports; the wait below relies on that.
        LookitCameraSystemInfo unknown = new LookitCameraSystemInfo();
        unknown.macAddress = MAC;
        LookitCameraSystemInfoHelper.store(app, unknown, USER_ID);
        // Empties the application's queue of started intents so that only the stream opens from
        // here.
        while (shadowOf((android.app.Application) app).getNextStartedActivity() != null) {
            // the screens the update opened are behind us
        }
        CameraDevice.VideoLink link = device.openVideoLink();
        StreamCameraActivity stream = StreamCameraJobsTest.streamFrom(link);
        waitFor(() -> LookitCameraSystemInfoHelper.retrieve(app, USER_ID, MAC).getSerialNumber() != null, 5000);
        link.close();
        return stream;
    }

    @Test
    public void theCameraRunsTheVersionItWasSentAndReportsItOnItsNextVideoLink() throws Exception {
        CameraDevice device = CameraDevice.install(MAC, "Look-it Cam-3D").firmware(1, 7);
        // A camera of the account, paired with the phone: the stream finds it and checks its firmware.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(device.device));
        // The account's camera list and a "1.7" record give the stream what it needs to compare
        // firmware.
        LookitCamerasManager.storeCameras(app, USER_ID, new ArrayList<>(Collections.singletonList(camera())));
        storeSystemInfo("1.7");

        // The continue button on the version page picks 1.8 (minor 8); with the camera then on
        // 1.8, the stream hides its update layout.
        updateTo(device, R.id.continue_button, 8);
        StreamCameraActivity stream = nextVideoLink(device);
        assertEquals("1.8", LookitCameraSystemInfoHelper.retrieve(app, USER_ID, MAC).getFirmwareVersion());
        assertEquals(View.GONE, stream.updateLayout.getVisibility());

        // Back to 1.7 (the middle button): the camera reports it, and the stream offers the update.
        updateTo(device, R.id.middle_button, 7);
        stream = nextVideoLink(device);
        assertEquals("1.7", LookitCameraSystemInfoHelper.retrieve(app, USER_ID, MAC).getFirmwareVersion());
        assertEquals(View.VISIBLE, stream.updateLayout.getVisibility());
        // Two updates, two reboots counted by the camera.
        assertEquals(2, device.reboots());
    }

    @Test
    public void firmwareUpdateDisconnectedMidwayOffersToReconnect() throws Exception {
        final CameraDevice device = CameraDevice.install(MAC, "Look-it Cam-3D");
        storeSystemInfo("1.7");
        CameraFirmwareUpdateActivity activity = openFirmwareUpdate();
        final CameraFirmwareUpdateFragment update = activity.updateFragment;

        click(page(update, CameraFirmwareUpdateWelcomeFragment.class), R.id.continue_button);
        click(page(update, CameraFirmwareUpdateVersionChoiceFragment.class), R.id.continue_button);
        click(page(update, CameraFirmwareUpdateTipsFragment.class), R.id.continue_button);
        // One bootloader start means the transfer has begun; the link is dropped partway through.
        waitFor(() -> device.bslStarts() == 1, 5000);

        device.dropLink();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 3000);
        assertEquals(app.getString(R.string.alert_camera_update_restart_message), message(dialog()));
        // The restart dialog shows within 3 s, and the interrupted-OTA flag is set for MAC.
        assertTrue(new LookitBleInteractionsManager().hasFlagForInterruptedOta(activity, MAC));

        // The positive button reconnects, and the update returns to the tips page.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> device.isConnected() && update.getCurrentPage() == CameraFirmwareUpdateFragment.CAMERA_FIRMWARE_UPDATE_TIPS_INDEX, 5000);
    }

    @Test
    public void afterARotationTheUpdateScreenHoldsOneUpdateFragment() {
        CameraDevice.install(MAC, "Look-it Cam-3D");
        Intent intent = new Intent(app, CameraFirmwareUpdateActivity.class).putExtra("camera", camera());
        ActivityController<CameraFirmwareUpdateActivity> screen = Robolectric.buildActivity(CameraFirmwareUpdateActivity.class, intent).setup();
        // After recreate, exactly one fragment is attached and it is the activity's
        // updateFragment, so the rebuilt screen has not added a second.
        screen.recreate();
        List<Fragment> shown = screen.get().getSupportFragmentManager().getFragments();
        assertEquals(1, shown.size());
        assertTrue(shown.get(0) == screen.get().updateFragment);
    }

    @Test
    public void aVersionKeptTheOldWayMovesIntoTheCamerasStoredInfo() throws Exception {
        CameraDevice.install(MAC, "Look-it Cam-3D");
        // Only the old currentCameraVersion preference holds the firmware; no system info is
        // stored for MAC beforehand.
        app.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE).edit().putString("currentCameraVersion", "1.7").commit();
        CameraFirmwareUpdateActivity activity = openFirmwareUpdate();
        click(page(activity.updateFragment, CameraFirmwareUpdateWelcomeFragment.class), R.id.continue_button);
        // After the welcome page, the stored info for MAC carries that version.
        assertEquals("1.7", LookitCameraSystemInfoHelper.retrieve(app, USER_ID, MAC).getFirmwareVersion());
    }

    @Test
    public void leavingAsTheProgressPageOpensStartsNoUpdate() throws Exception {
        CameraDevice device = CameraDevice.install(MAC, "Look-it Cam-3D");
        storeSystemInfo("1.7");
        Intent intent = new Intent(app, CameraFirmwareUpdateActivity.class).putExtra("camera", camera());
        ActivityController<CameraFirmwareUpdateActivity> controller = Robolectric.buildActivity(CameraFirmwareUpdateActivity.class, intent).setup();
        waitFor(() -> LookitActivity.leService != null && LookitActivity.leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED, 5000);
        CameraFirmwareUpdateFragment update = controller.get().updateFragment;
        click(page(update, CameraFirmwareUpdateWelcomeFragment.class), R.id.continue_button);
        click(page(update, CameraFirmwareUpdateVersionChoiceFragment.class), R.id.continue_button);
        click(page(update, CameraFirmwareUpdateTipsFragment.class), R.id.continue_button);

        // The screen is destroyed right after the tips page continues; 2 s of looper time passes
        // with no bootloader start.
        controller.pause().stop().destroy();
        idleFor(Duration.ofSeconds(2));
        assertEquals(0, device.bslStarts());
    }

    // ------------------------------------------------------------------ management hub

    @Test
    public void rebootsTheCamera() throws Exception {
        final CameraDevice device = CameraDevice.install(MAC, "Look-it Cam-3D");
        storeSystemInfo("1.8");
        CameraManagementHubActivity hub = openHub(camera());

        hub.hubFragment.rebootCameraRow.performClick();
        // A confirmation comes first; the success dialog replaces it after the positive button,
        // within 5 s.
        assertEquals(app.getString(R.string.alert_camera_reboot_confirmation), message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> app.getString(R.string.success_camera_reboot).equals(message(dialog())), 5000);
        assertEquals(1, device.reboots());
    }

    @Test
    public void bluetoothSwitchedOffAfterADialogIsStillShown() throws Exception {
        CameraDevice.install(MAC, "Look-it Cam-3D");
        storeSystemInfo("1.8");
        Intent intent = new Intent(app, CameraManagementHubActivity.class).putExtra("camera", camera());
        ActivityController<CameraManagementHubActivity> hub = Robolectric.buildActivity(CameraManagementHubActivity.class, intent).setup();
        // Pause then resume is what a dialog over the hub does. Bluetooth is then switched off and
        // the state broadcast sent, and the hub still creates its disabled dialog.
        hub.pause().resume();   // a dialog over the hub, then gone
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(hub.get().bluetoothDisabledDialog);
    }

    @Test
    public void pairsANewSmartphoneWithTheCountdown() throws Exception {
        final CameraDevice device = CameraDevice.install(MAC, "Look-it Cam-3D");
        storeSystemInfo("1.8");
        CameraManagementHubActivity hub = openHub(camera());

        hub.hubFragment.pairNewSmartphoneRow.performClick();
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The countdown timer exists once the camera has taken the pairing reset.
        waitFor(() -> hub.pairingTimer != null, 5000);
        // Gen1: the secure PIN (end of the camera's address) resets its pairing.
        assertTrue(device.sentCommands().contains("0A1B3D"));
        assertEquals(1, device.factoryResets());
        // 5.5 s of looper time gives 100 s left, or 99 s when a tick is under way.
        idleFor(Duration.ofMillis(5500));
        TextView counter = dialog().findViewById(R.id.pairing_timer_text_view);
        // 105 s, five of them gone (give or take the tick under way).
        assertTrue(counter.getText().toString(), counter.getText().toString().matches("01:(39|40)"));
    }

    @Test
    public void removesTheCameraThenDeletesItFromTheAccount() throws Exception {
        ApiServer api = TestHosts.api();
        String email = "remove-camera@example.com";
        // This class does not reset the server, so the account may already exist from an earlier
        // test.
        if (api.user(email) == null) {
            api.addUser(email, "secret", "Rem", "Over", "5550100");
        }
        String token = api.issueToken(email);
        // The token stored here is the session under which the hub's delete request goes to the
        // server.
        app.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE).edit().putString("token.authentication.current", token).apply();
        ApiServer.CameraLink link = api.addCamera(email, MAC, "Rear", false);
        final CameraDevice device = CameraDevice.install(MAC, "Look-it Cam-3D");
        storeSystemInfo("1.8");
        Camera camera = camera();
        // The server's link id goes onto the camera, so the hub deletes that id: "DELETE
        // /api/Camera/" followed by link.id.
        camera.lookItUserCameraId = link.id;
        final CameraManagementHubActivity hub = openHub(camera);

        hub.hubFragment.removeCameraRow.performClick();
        assertEquals(app.getString(R.string.alert_camera_remove_confirmation), message(dialog()));
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> api.cameras(email).isEmpty(), 5000);
        assertEquals(1, device.factoryResets());
        assertTrue(api.requests().contains("DELETE /api/Camera/" + link.id));
        // peek waits without taking the intent; nextStarted then takes it and checks that it is
        // the side menu.
        waitFor(() -> shadowOf(hub).peekNextStartedActivity() != null, 3000);
        assertNotNull(nextStarted(hub, SideMenuActivity.class));
    }

    @Test
    public void learnTxIsOffUntilTheCameraConnects() {
        // The camera is out of range, so it never connects and the rows that need it stay
        // disabled.
        CameraDevice.install(MAC, "Look-it Cam-3D").inRange(false);
        Intent intent = new Intent(app, CameraManagementHubActivity.class).putExtra("camera", camera());
        CameraManagementHubActivity hub = Robolectric.buildActivity(CameraManagementHubActivity.class, intent).setup().get();
        assertFalse(hub.hubFragment.rebootCameraRow.isEnabled());
        assertFalse(hub.hubFragment.learnTxRow.isEnabled());
    }

    @Test
    public void learnsATransmitterThenLaunchesTheVideo() throws Exception {
        CameraDevice device = CameraDevice.install(MAC, "Look-it Cam-3D");
        storeSystemInfo("1.8");
        CameraManagementHubActivity hub = openHub(camera());

        hub.hubFragment.learnTxRow.performClick();
        // One learnTx command is sent right away.
        assertEquals(1, device.commandCount("learnTx"));
        idleFor(Duration.ofMillis(2500));
        // 15 s (+1), two and a half of them gone.
        assertTrue(message(hub.videoLaunchDialog), message(hub.videoLaunchDialog).matches("00:1[34]"));
        // No video command is sent while the countdown runs.
        assertEquals(0, device.commandCount("video"));

        // Another 15 s ends the countdown: the dialog closes and exactly one video command is
        // sent.
        idleFor(Duration.ofSeconds(15));
        assertFalse(hub.videoLaunchDialog.isShowing());
        assertEquals(1, device.commandCount("video"));
    }
}
