/*
 * Checks settings and device jobs end to end under Robolectric. It uses a shadowed Bluetooth
 * adapter with one named video-camera device, the local API server, the app's shared preferences
 * and, for one test, a local Apache FtpServer. The Bluetooth tests hand a picked device to
 * StreamCameraActivity and wait for its static DeviceConnector to connect. A background thread
 * then writes blocks into the camera's end of the socket, and waitFor polls the result while
 * idling the main looper. Other tests click through screens and check what was stored in
 * preferences, which dialogs appeared, and which intents were started or returned.
 */
package com.taldavo.lwRvCam.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.aldafen.lightwaverearview.bluetooth.BluetoothUtils;
import com.aldafen.lightwaverearview.bluetooth.DeviceConnector;
import com.aldafen.lightwaverearview.bluetooth.DeviceListActivity;
import com.google.android.gms.maps.model.CameraPosition;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.TestHosts;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.activity.AdjustVideoTimerActivity;
import com.taldavo.lwRvCam.ui.activity.CameraSettingsActivity;
import com.taldavo.lwRvCam.ui.activity.GoogleMapsActivity;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;
import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;
import com.taldavo.lwRvCam.utils.ApplicationVersionManager;
import com.taldavo.lwRvCam.utils.AuthenticationManager;
import com.taldavo.lwRvCam.utils.LookitKeystore;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.Listener;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubs.api.ApiServer;
import stubs.keystore.FakeAndroidKeyStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Map on F1/F2, grid-line reset, video timer, bitrate control, overlay permission, device picker and log upload. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    /**
     * Address of the shadow camera device. Tests also expect it in the picker result and, byte by
     * byte, in the uploaded file names.
     */
    private static final String CAMERA_MAC = "00:11:22:33:44:55";

    @Rule
    public TemporaryFolder ftpHome = new TemporaryFolder();

    private ApiServer api;
    /**
     * The remote device built in setUp. It is named and given a video-camera class so that it
     * passes as a camera.
     */
    private BluetoothDevice camera;

    @Before
    public void setUp() {
        TestHosts.start();
        FakeAndroidKeyStore.install();
        LookitKeystore.removeKeys();
        AuthenticationManager.instance = null;
        ApplicationVersionManager.instance = null;
        api = TestHosts.api();
        api.reset();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter has to report enabled so that the picker and the connector proceed instead
        // of asking to turn Bluetooth on.
        shadowOf(adapter).setEnabled(true);
        camera = adapter.getRemoteDevice(CAMERA_MAC);
        shadowOf(camera).setName("Lookit 55");
        // The BluetoothClass(int) constructor is hidden in the Android SDK, so the class is made
        // by reflection.
        shadowOf(camera).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CAMERA)));
        // The connector is held in a static field, so it is cleared before every test and the
        // connectAsClient assertion sees only this test's connector.
        StreamCameraActivity.deviceConnector = null;
    }

    @After
    public void tearDown() {
        if (StreamCameraActivity.deviceConnector != null) {
            // Stopping the connector ends its threads and socket, so they cannot run on into the
            // next test.
            StreamCameraActivity.deviceConnector.stop();
        }
    }

    // region jobs

    @Test
    public void transmitterF1OpensTheMapWhichFollowsThePhone() throws Exception {
        StreamCameraActivity stream = Robolectric.buildActivity(StreamCameraActivity.class).create().get();
        OutputStream toPhone = connectAsClient(stream, false);
        // The ASCII bytes "BF1" go as a single block. They should make the stream screen start the
        // map activity, which is caught below as the next started activity.
        cameraSends(toPhone, "BF1".getBytes(StandardCharsets.US_ASCII));

        Intent[] started = new Intent[1];
        // The started intent is captured inside the lambda through a one-element array, because
        // the lambda may only capture effectively final locals.
        waitFor(() -> (started[0] = shadowOf(stream).getNextStartedActivity()) != null);
        assertEquals(GoogleMapsActivity.class.getName(), started[0].getComponent().getClassName());

        // Fine location is granted before the map activity is built, so it can subscribe to
        // location updates when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        GoogleMapsActivity maps = Robolectric.buildActivity(GoogleMapsActivity.class, started[0]).setup().get();
        idle();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(45.5017);
        here.setLongitude(-73.5673);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) maps.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle();

        CameraPosition position = GoogleMapsActivity.getMap(maps).getCameraPosition();
        assertEquals(45.5017, position.target.latitude, 1e-9);
        assertEquals(-73.5673, position.target.longitude, 1e-9);
        // The map should centre on the simulated fix at zoom 15. The coordinates are checked to
        // within 1e-9, the zoom exactly.
        assertEquals(15f, position.zoom, 0f);
    }

    @Test
    public void videoTimerChosenIsStoredAndUsedByTheNextStream() {
        ShadowSettings.setCanDrawOverlays(true);
        logInLocally();
        // The timer screen is reached through the account row, and the intent that row starts is
        // reused to build AdjustVideoTimerActivity.
        Intent next = AccountJobsTest.tapAccountRow(R.id.adjust_timer_table_row, AdjustVideoTimerActivity.class);
        AdjustVideoTimerActivity timer = Robolectric.buildActivity(AdjustVideoTimerActivity.class, next).setup().get();
        timer.findViewById(R.id.radio_60seconds).performClick();
        timer.findViewById(R.id.btnConfirm_timerAdjustment).performClick();
        idle();

        // The choice is stored in seconds under "timerValue", while the stream screen uses
        // milliseconds: 60 becomes 60000L in the last assertion.
        assertEquals(60, prefs().getInt("timerValue", 0));
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The video timer is now 60 seconds.",
                ((TextView) result.findViewById(android.R.id.message)).getText().toString());
        // The negative button is the one that closes the result dialog, and closing it finishes
        // the timer screen.
        result.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(timer.isFinishing());

        StreamCameraActivity stream = Robolectric.buildActivity(StreamCameraActivity.class).create().get();
        // create() alone is enough for the stream screen to read the stored timer.
        assertEquals(60000L, stream.videoTimerCountdown);
    }

    @Test
    public void cancellingTheTimerScreenKeepsTheStoredTimer() {
        // commit() writes synchronously, so the activity built next reads 40.
        prefs().edit().putInt("timerValue", 40).commit();
        AdjustVideoTimerActivity timer = Robolectric.buildActivity(AdjustVideoTimerActivity.class).setup().get();
        timer.findViewById(R.id.radio_30seconds).performClick();
        timer.findViewById(R.id.btnCancel_timerAdjustment).performClick();

        assertTrue(timer.isFinishing());
        // Picking 30 and then cancelling leaves the earlier 40 in place, so a radio choice alone
        // stores nothing.
        assertEquals(40, prefs().getInt("timerValue", 0));
    }

    @Test
    public void resetFromCameraSettingsClearsTheCameraGridLines() {
        Context app = RuntimeEnvironment.getApplication();
        // Grid-line data is kept in preference files named by the camera's serial number and by
        // that serial plus "prefAngles". LW-OTHER belongs to a different serial and must survive
        // the reset.
        app.getSharedPreferences("LW-RESET", Context.MODE_PRIVATE).edit().putInt("move", 5).commit();
        app.getSharedPreferences("LW-RESETprefAngles", Context.MODE_PRIVATE).edit().putInt("angle", 18).commit();
        app.getSharedPreferences("LW-OTHER", Context.MODE_PRIVATE).edit().putInt("move", 7).commit();
        Camera cam = new Camera();
        cam.setSerialNumber("LW-RESET");
        CameraSettingsActivity settings = Robolectric.buildActivity(CameraSettingsActivity.class,
                new Intent(app, CameraSettingsActivity.class).putExtra("camera", cam)).setup().get();

        settings.findViewById(R.id.factory_reset_row).performClick();
        // This dialog is cast to the framework android.app.AlertDialog, unlike the support-library
        // dialogs in the other tests, so the cast must match the class the settings screen builds.
        android.app.AlertDialog alert = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertFalse(app.getSharedPreferences("LW-RESET", Context.MODE_PRIVATE).contains("move"));
        assertFalse(app.getSharedPreferences("LW-RESETprefAngles", Context.MODE_PRIVATE).contains("angle"));
        // Only the files of the reset camera's serial are cleared. The other camera's "move" is
        // still 7.
        assertEquals(7, app.getSharedPreferences("LW-OTHER", Context.MODE_PRIVATE).getInt("move", 0));
    }

    @Test
    public void bitrateControlSwitchIsStored() {
        SideMenuActivity menu = accountScreen();
        String key = menu.getString(R.string.screen_account_configuration_section_account_management_bitrate_control);
        // The key is a string resource, so the switch and the preference agree only while they
        // read the same resource.
        assertFalse(((Switch) menu.findViewById(R.id.bitrate_status_switch)).isChecked());

        menu.findViewById(R.id.turn_on_off_bitrate_table_row).performClick();
        assertTrue(prefs().getBoolean(key, false));

        // The account screen is opened again so that the switch is rebuilt from the stored value,
        // which shows the tap was saved and not only drawn.
        AccountJobsTest.openAccount(menu);
        assertTrue(((Switch) menu.findViewById(R.id.bitrate_status_switch)).isChecked());
        menu.findViewById(R.id.turn_on_off_bitrate_table_row).performClick();
        // The default is true here, so this passes only if false was really stored.
        assertFalse(prefs().getBoolean(key, true));
    }

    @Test
    public void overlayPermissionPromptOpensTheSystemSetting() {
        ShadowSettings.setCanDrawOverlays(false);
        logInLocally();
        SideMenuActivity menu = Robolectric.buildActivity(SideMenuActivity.class).setup().get();
        // Without overlay permission, the side menu shows its prompt while it starts up.
        idle();

        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(prompt.isShowing());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ShadowActivity.IntentForResult settings = shadowOf(menu).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        // The settings intent is scoped to this package through a "package:" URI and is started
        // for a result with the side menu's request code.
        assertEquals("package:" + menu.getPackageName(), settings.intent.getDataString());
        assertEquals(SideMenuActivity.ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE, settings.requestCode);
    }

    @Test
    public void noOverlayPromptOnceThePermissionIsGranted() {
        ShadowSettings.setCanDrawOverlays(true);
        logInLocally();
        Robolectric.buildActivity(SideMenuActivity.class).setup().get();
        idle();
        Dialog latest = ShadowDialog.getLatestDialog();
        // The latest dialog may be null or one left unshown, so either counts as no prompt.
        assertTrue(latest == null || !latest.isShowing());
    }

    @Test
    public void pickedDeviceConnectsAsClientAndTheCameraLogIsUploaded() throws Exception {
        FtpServer ftp = startFtpServer();
        try {
            // The camera is the only bonded device, so row 0 of the paired list is the camera.
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(camera));
            DeviceListActivity picker = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
            ListView paired = picker.findViewById(R.id.paired_devices);
            // The adapter's own row view is passed to performItemClick, which makes the picker run
            // its item listener as if the row had been tapped.
            paired.performItemClick(paired.getAdapter().getView(0, null, paired), 0, 0);
            assertTrue(picker.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
            Intent picked = shadowOf(picker).getResultIntent();
            assertEquals(CAMERA_MAC, picked.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS));

            StreamCameraActivity stream = Robolectric.buildActivity(StreamCameraActivity.class).create().get();
            // logging true lets the connector take the upload path for this session.
            OutputStream toPhone = connectAsClient(stream, true, picked);
            String log = "esp32 boot ok\ncamera log line 2\n";
            // Three blocks, each sent after the last has been read: the system-info block, the
            // ASCII "log_", then the log text.
            cameraSends(toPhone, systemInfo(), "log_".getBytes(StandardCharsets.US_ASCII),
                    log.getBytes(StandardCharsets.US_ASCII));

            // The name the test expects carries each byte of the MAC in 0x form, joined by dashes.
            File uploaded = new File(ftpHome.getRoot(), "a0x00-0x11-0x22-0x33-0x44-0x55-esp_data.log");
            // The check waits on the file's growing length rather than its existence, so that the
            // assertion after it reads content and not a file still being created.
            waitFor(() -> uploaded.length() >= log.length() - 2);
            assertTrue(new String(Files.readAllBytes(uploaded.toPath()), StandardCharsets.US_ASCII).contains("camera log line 2"));
            // A second file for video data must also exist, though its content is not checked.
            assertTrue(new File(ftpHome.getRoot(), "a0x00-0x11-0x22-0x33-0x44-0x55-video_data.log").exists());
        } finally {
            // The server is stopped even when an assertion fails, so its port and threads do not
            // outlive the test.
            ftp.stop();
        }
    }

    @Test
    public void scanListsEachNewDeviceOnceAndSkipsPairedOnes() {
        // The camera is bonded, so a found event for it should not add it to the new-devices list.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(camera));
        DeviceListActivity picker = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        picker.findViewById(R.id.button_scan).performClick();
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // While discovery runs the scan button is disabled, so a second scan cannot start.
        assertFalse(picker.findViewById(R.id.button_scan).isEnabled());

        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB");
        // The unbonded device is reported twice, which checks that the list holds no duplicates.
        for (BluetoothDevice found : new BluetoothDevice[]{camera, other, other}) {
            picker.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, found));
        }
        picker.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        idle();

        ListView fresh = picker.findViewById(R.id.new_devices);
        assertEquals(1, fresh.getAdapter().getCount());
        // The second device was given no name, so its row is the empty-name text, a newline, then
        // the address.
        assertEquals(picker.getString(R.string.empty_device_name) + "\n66:77:88:99:AA:BB", fresh.getAdapter().getItem(0));
        // The discovery-finished broadcast re-enables the scan button and sets the title back to
        // the select-device text.
        assertTrue(picker.findViewById(R.id.button_scan).isEnabled());
        assertEquals(picker.getString(R.string.select_device), picker.getTitle().toString());
    }

    // endregion

    // region helpers

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        // The preferences file name includes literal double-quote characters, so it must match
        // exactly or reads would go to a different, empty file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
    }

    private void logInLocally() {
        // Unlike the help test, this one does not reset the API here, because setUp already did.
        ApiServer.Account ann = api.addUser("ann@example.com", "secret1", "Ann", "Lee", "5551234567");
        TestHosts.logIn(ann, Robolectric.buildActivity(LookitActivity.class).get());
    }

    /** The side menu on its account screen, as the drawer's account entry opens it. */
    private SideMenuActivity accountScreen() {
        ShadowSettings.setCanDrawOverlays(true);
        logInLocally();
        // Overlay permission is set just above, so no prompt appears over the account screen.
        SideMenuActivity menu = Robolectric.buildActivity(SideMenuActivity.class).setup().get();
        AccountJobsTest.openAccount(menu);
        return menu;
    }

    private OutputStream connectAsClient(StreamCameraActivity stream, boolean logging) throws IOException {
        // Used when no picker ran: it builds the same result intent that DeviceListActivity
        // returns, carrying CAMERA_MAC.
        Intent picked = new Intent().putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, CAMERA_MAC);
        return connectAsClient(stream, logging, picked);
    }

    /**
     * The picked device reaches the stream screen as DeviceListActivity's result; the camera takes
     * the RFCOMM connection (Robolectric hands the app and the camera the same client socket).
     * Returns the camera's end of the link.
     */
    private OutputStream connectAsClient(StreamCameraActivity stream, boolean logging, Intent picked) throws IOException {
        BluetoothSocket socket = camera.createRfcommSocketToServiceRecord(BluetoothUtils.SPP_UUID);
        // The connect call is blocked before the result is delivered, so the connector is held in
        // connect until the logging flag has been set and then let through.
        shadowOf(socket).blockConnect();
        // The result is delivered directly, as if the picker had returned OK with the chosen
        // address.
        stream.onActivityResult(1, Activity.RESULT_OK, picked);
        DeviceConnector connector = StreamCameraActivity.deviceConnector;
        assertNotNull(connector);
        connector.logging = logging;
        shadowOf(socket).unblockConnect();
        waitFor(() -> connector.getState() == DeviceConnector.STATE_CONNECTED);
        // The feeder writes into the socket's input stream, which is what the phone's side reads.
        return shadowOf(socket).getInputStreamFeeder();
    }

    /**
     * The camera writes each block as its own transmission, waiting until the phone has read the
     * one before; the writing thread then ends, which the phone's end sees as the link closing.
     */
    private void cameraSends(OutputStream toPhone, byte[]... blocks) throws IOException {
        // This stream is used only to poll available(), so each block is read before the next one
        // is written.
        InputStream phoneSide = camera.createRfcommSocketToServiceRecord(BluetoothUtils.SPP_UUID).getInputStream();
        Thread cameraThread = new Thread(() -> {
            try {
                for (byte[] block : blocks) {
                    toPhone.write(block);
                    toPhone.flush();
                    long end = System.currentTimeMillis() + 5000;
                    // The loop waits up to 5 seconds for the phone to consume what it has, then
                    // pauses 100 ms more so the next block arrives as a separate read.
                    while (phoneSide.available() > 0 && System.currentTimeMillis() < end) {
                        Thread.sleep(20);
                    }
                    Thread.sleep(100);
                }
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        // The thread is started without a join, so callers wait on what the app does with the data
        // through waitFor.
        cameraThread.start();
    }

    /** The camera's 34-byte system-info block: "LWR1", versions, BLE MAC, batteries, serial. */
    private static byte[] systemInfo() {
        // Every byte not set below stays zero. The bytes run as "LWR1" at 0–3, bytes 4–7, the MAC
        // at 8–13, bytes 14 and 16, and the 16-byte ASCII serial at 18–33.
        byte[] block = new byte[34];
        System.arraycopy("LWR1".getBytes(StandardCharsets.US_ASCII), 0, block, 0, 4);
        block[4] = 1;
        block[5] = 8;
        block[6] = 1;
        block[7] = 0;
        byte[] mac = {0x00, 0x11, 0x22, 0x33, 0x44, 0x55};
        System.arraycopy(mac, 0, block, 8, 6);
        block[14] = 100;
        block[16] = (byte) 0x90;
        System.arraycopy("SN00000000000055".getBytes(StandardCharsets.US_ASCII), 0, block, 18, 16);
        return block;
    }

    /** An FTP server (Apache FtpServer) on a loopback port, FTP_USER's home being ftpHome. */
    private FtpServer startFtpServer() throws Exception {
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listenerFactory = new ListenerFactory();
        listenerFactory.setServerAddress("127.0.0.1");
        // Port 0 lets the system choose a free port.
        listenerFactory.setPort(0);
        Listener listener = listenerFactory.createListener();
        factory.addListener("default", listener);
        BaseUser user = new BaseUser();
        user.setName("FTP_USER");
        user.setPassword("FTP_PASSWORD");
        user.setHomeDirectory(ftpHome.getRoot().getAbsolutePath());
        user.setAuthorities(Collections.singletonList(new WritePermission()));
        factory.getUserManager().save(user);
        FtpServer server = factory.createServer();
        server.start();
        // The port is read after start(), so it is the one actually bound. It is published as
        // host:port under a system property.
        System.setProperty("lookit.ftp.host", "127.0.0.1:" + listener.getPort());
        return server;
    }

    private static void waitFor(BooleanSupplier condition) {
        // The condition is polled every 20 ms for up to 20 seconds, and the assertion fails with
        // "timed out" once that limit passes.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The main looper is idled on each round, so work that background threads post to it
            // runs while the test waits.
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // endregion
}
