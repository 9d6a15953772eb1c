/*
 * Robolectric tests drive the stream screen end to end. Each test starts it the way the launcher
 * icon or the wake-up service would, then clicks, touches, draws or feeds camera frames. It checks
 * the screens started, the dialogs shown, the preferences written, the requests the TestHosts API
 * server received and the video receiver's state. setUp resets the shared singletons, the keys and
 * the API account before every test, and tearDown stops any SPP link left in the screen's static
 * connector. The helpers at the end build the launches and pump the main looper: idle runs what is
 * due now, while waitFor keeps idling and sleeping in real time so background threads such as the
 * camera link can progress.
 */
package com.taldavo.lwRvCam.ui;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.aldafen.lightwaverearview.VideoWakeUpService;
import com.gmountain.video.rtp.RtpReceiver;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.TestHosts;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.activity.AuthenticationActivity;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.activity.PrepareNewCameraTutorialActivity;
import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;
import com.taldavo.lwRvCam.ui.fragment.LoginFragment;
import com.taldavo.lwRvCam.utils.AuthenticationManager;
import com.taldavo.lwRvCam.utils.LookitCameraSystemInfo;
import com.taldavo.lwRvCam.utils.LookitCamerasManager;
import com.taldavo.lwRvCam.utils.LookitGuestCamerasManager;
import com.taldavo.lwRvCam.utils.LookitKeystore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubs.api.ApiServer;
import stubs.camera.CameraDevice;
import stubs.keystore.FakeAndroidKeyStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The stream screen's jobs, launched as the launcher or the wake-up service launches it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StreamCameraJobsTest {

    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "secret1";
    /**
     * Serial the calibration test keys its preference files by, and the address every installed
     * camera device uses.
     */
    private static final String SERIAL = "C4:7F:51:0A:1B:2C";

    /**
     * Reset in setUp, so request logs and accounts from earlier tests do not reach this test's
     * assertions.
     */
    private ApiServer api;
    /**
     * The account the login helper logs in; its id keys the camera stores read in the assertions.
     */
    private ApiServer.Account ann;

    @Before
    public void setUp() {
        TestHosts.start();
        FakeAndroidKeyStore.install();
        // Removes stored keys after FakeAndroidKeyStore is installed, so each test starts from an
        // empty key store.
        LookitKeystore.removeKeys();
        // Clears the static singleton, so a manager built in an earlier test is not reused.
        AuthenticationManager.instance = null;
        api = TestHosts.api();
        api.reset();
        ann = api.addUser(EMAIL, PASSWORD, "Ann", "Lee", "5551234567");
        // The default adapter reports enabled, so the screens under test see Bluetooth on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void tearDown() {
        stopVideoLink();
    }

    /** Stops the stream's SPP link, so that none outlives its test. */
    static void stopVideoLink() {
        // The connector is a static field, so it outlives the screen; nulling it after stop means
        // the next test's check finds no link.
        if (StreamCameraActivity.deviceConnector != null) {
            StreamCameraActivity.deviceConnector.stop();
            StreamCameraActivity.deviceConnector = null;
        }
    }

    // region jobs

    @Test
    public void startLoggedOutOpensTheLoginFormWhoseEmptyFieldsSendNothing() {
        StreamCameraActivity stream = launchFromIcon();
        // The icon launch while logged out must hand over to the login screen.
        Intent next = nextAppActivity();
        assertEquals(AuthenticationActivity.class.getName(), next.getComponent().getClassName());

        AuthenticationActivity login = Robolectric.buildActivity(AuthenticationActivity.class, next).setup().get();
        LoginFragment form = (LoginFragment) login.getSupportFragmentManager().findFragmentByTag("login-fragment");
        assertTrue(form.emailEditText.isShown() && form.passwordEditText.isShown() && form.loginButton.isShown());

        // Empty email with a valid password: the form must refuse locally with a toast and send
        // nothing.
        form.emailEditText.setText("");
        form.passwordEditText.setText(PASSWORD);
        form.loginButton.performClick();
        idle();
        assertEquals("Email required", ShadowToast.getTextOfLatestToast());

        form.emailEditText.setText(EMAIL);
        form.passwordEditText.setText("");
        form.loginButton.performClick();
        idle();
        assertEquals("Password required", ShadowToast.getTextOfLatestToast());

        // Gives any background request 300 ms to reach the server before checking that neither
        // attempt sent a login or token request.
        sleep(300);
        assertTrue(api.requests().stream().noneMatch(r -> r.contains("Login") || r.contains("token")));
        assertFalse(stream.isFinishing());
    }

    @Test
    public void startLoggedInStaysOnTheStreamAndOffersToAddTheMissingCamera() {
        logInLocally();
        StreamCameraActivity stream = launchFromIcon();

        assertFalse(stream.isFinishing());
        // Null means no other app screen was started: a logged-in start stays on the stream.
        assertEquals(null, nextAppActivity());
        // "Press your transmitter"; its OK loads the account's cameras: there are none.
        Dialog transmitterAlert = ShadowDialog.getLatestDialog();
        transmitterAlert.findViewById(R.id.ok_button).performClick();
        idle();

        // A new dialog replaces the transmitter alert; its add button must close it and open the
        // camera preparation tutorial.
        Dialog noCamera = ShadowDialog.getLatestDialog();
        assertTrue(noCamera.isShowing());
        noCamera.findViewById(R.id.add_camera_button).performClick();
        idle();

        assertFalse(noCamera.isShowing());
        Intent next = nextAppActivity();
        assertEquals(PrepareNewCameraTutorialActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void calibrationStoresMovesAndRotationsForTheCameraSerial() {
        logInLocally();
        // mustCalibrate together with the current serial puts the stream into calibration for that
        // camera.
        prefs().edit().putBoolean("mustCalibrate", true)
                .putString("currentCameraSerialNumber", SERIAL)
                .putBoolean("shouldDisplayCAlibrationHint", true).commit();
        StreamCameraActivity stream = launchRemote();
        assertEquals(View.VISIBLE, stream.findViewById(R.id.btnUp).getVisibility());
        // Frames are drawn first so the grid knows its size before the buttons move it.
        draw(stream);
        draw(stream);

        press(stream.findViewById(R.id.btnUp));
        // Working values go to the serial's prefMotion file. Up gives -5, then two downs give -5 +
        // 5 + 5 = 5, so each press moves 5.
        assertEquals(-5, serialPrefs("prefMotion").getInt("move", 0));
        press(stream.findViewById(R.id.btnDown));
        press(stream.findViewById(R.id.btnDown));
        assertEquals(5, serialPrefs("prefMotion").getInt("move", 0));
        // Rotation writes to the serial's prefAngles file; after one up and two downs, angle reads
        // 16 and lineLength -16.
        press(stream.findViewById(R.id.btnRotateUp));
        assertEquals(18, serialPrefs("prefAngles").getInt("angle", 0));
        press(stream.findViewById(R.id.btnRotateDown));
        press(stream.findViewById(R.id.btnRotateDown));
        assertEquals(16, serialPrefs("prefAngles").getInt("angle", 0));
        assertEquals(-16, serialPrefs("prefAngles").getInt("lineLength", 0));

        // A fresh frame before confirming; confirm moves the working values into the file named by
        // the serial alone.
        draw(stream);
        stream.findViewById(R.id.confirm_calibration_button).performClick();
        idle();

        // Kept under the serial for the next streams; the working values and the flag are gone.
        SharedPreferences grid = serialPrefs("");
        assertEquals(5, grid.getInt("move", 0));
        assertEquals(-16, grid.getInt("angle", 0));
        assertFalse(serialPrefs("prefMotion").contains("move"));
        assertFalse(serialPrefs("prefAngles").contains("angle"));
        assertFalse(prefs().contains("mustCalibrate"));
        // The calibration buttons are hidden afterwards and a dialog with an ok button is shown.
        assertEquals(View.GONE, stream.findViewById(R.id.btnUp).getVisibility());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.ok_button));
    }


    @Test
    public void ownerCameraFromTheStreamIsRegisteredOnTheAccount() {
        logInLocally();
        // Phone index 0xa0 here and 0xa1 in the guest test decide whether the link's camera is
        // added as the owner's or as a guest's.
        CameraDevice camera = CameraDevice.install(SERIAL, "Look-it Cam-2C").phoneIndex(0xa0);
        StreamCameraActivity stream = streamFrom(camera.openVideoLink());

        // The dialog is a field the screen sets once the link's background work reaches it, so the
        // test polls for it.
        waitFor(() -> stream.addCameraDialog != null && stream.addCameraDialog.isShowing());
        stream.addCameraDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Waits on the local store, then checks the server too; isSlaveUser false is the owner's
        // mark in this test.
        waitFor(() -> !LookitCamerasManager.retrieveCameras(stream, ann.id).isEmpty());
        assertEquals(1, api.cameras(EMAIL).size());
        assertEquals(SERIAL, api.cameras(EMAIL).get(0).serialNumber);
        Camera stored = LookitCamerasManager.retrieveCameras(stream, ann.id).get(0);
        assertEquals(SERIAL, stored.getSerialNumber());
        assertFalse(stored.isSlaveUser());
    }

    @Test
    public void guestCameraFromTheStreamIsStoredAsAGuestCamera() {
        logInLocally();
        CameraDevice camera = CameraDevice.install(SERIAL, "Look-it Cam-2C").phoneIndex(0xa1);
        StreamCameraActivity stream = streamFrom(camera.openVideoLink());

        String prompt = stream.getString(R.string.add_guest_camera_alert_message);
        waitFor(() -> dialogSaying(prompt) != null);
        dialogSaying(prompt).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        ArrayList<Camera> guests = LookitGuestCamerasManager.retrieveGuestCameras(stream, ann.id);
        assertEquals(1, guests.size());
        assertEquals(SERIAL, guests.get(0).getSerialNumber());
        // The phone index 0xa1 is stored as the hex text a1.
        assertEquals("a1", guests.get(0).getCameraPhoneIndex());
        assertTrue(guests.get(0).isSlaveUser());
        // A guest camera stays off the account's own list and is never posted to the server.
        assertTrue(LookitCamerasManager.retrieveCameras(stream, ann.id).isEmpty());
        assertTrue(api.requests().stream().noneMatch(r -> r.startsWith("POST /api/Camera")));
    }

    @Test
    public void liveVideoCountsDownExtendsOnTapFreezesAndRestarts() {
        logInLocally();
        // Clears receiver counters left by earlier tests, since the wait below reads the NAL
        // count.
        RtpReceiver.reset();
        CameraDevice camera = CameraDevice.install(SERIAL, "Look-it Cam-2C").phoneIndex(0xa0);
        CameraDevice.VideoLink link = camera.openVideoLink();
        StreamCameraActivity stream = streamFrom(link);
        TextView timeLeft = stream.findViewById(R.id.video_time_remaining);

        // Sends 40 frames; the wait holds until all 40 NAL units have arrived and the countdown
        // shows digits rather than a status text.
        link.sendFrames(40);
        waitFor(() -> RtpReceiver.getNalUnitCount() >= 40 && timeLeft.getText().toString().matches("\\d+"));
        assertEquals("45", timeLeft.getText().toString());
        assertTrue(RtpReceiver.renderedFrames > 0);

        // A tap on the picture adds 30 seconds: 45 becomes 75.
        tapVideo(stream);
        assertEquals("75", timeLeft.getText().toString());

        // No frame for a second: frozen, the countdown holds; frames again: it goes on from there.
        String frozen = stream.getString(R.string.stream_video_frozen);
        // A 10 s timeout allows for the frame gap to be noticed across looper passes.
        waitFor(() -> frozen.contentEquals(timeLeft.getText()), 10000);
        assertFalse(stream.videoTimerRunning);
        link.sendFrames(5);
        waitFor(() -> timeLeft.getText().toString().matches("\\d+"), 10000);
        assertEquals("75", timeLeft.getText().toString());
        assertTrue(stream.videoTimerRunning);
    }

    @Test
    public void mirrorModeSetForTheCameraReachesTheVideoOutput() {
        logInLocally();
        RtpReceiver.reset();
        Context app = RuntimeEnvironment.getApplication();
        // The key is the reverse-mode resource string formatted with the serial, so the flag
        // applies to this camera only.
        prefs().edit().putBoolean(String.format(app.getString(R.string.screen_global_settings_reverse_mode_control),
                SERIAL), true).commit();
        CameraDevice camera = CameraDevice.install(SERIAL, "Look-it Cam-2C").phoneIndex(0xa0);
        streamFrom(camera.openVideoLink());

        // Passes once the receiver reports reverse mode 1 from the stored flag.
        waitFor(() -> RtpReceiver.getReverseMode() == 1);
    }


    @Test
    public void updateLaterHoldsTheFirmwarePromptBackForThatCamera() {
        logInLocally();
        StreamCameraActivity stream = launchRemote();
        Camera camera = new Camera();
        camera.setSerialNumber(SERIAL);
        LookitCameraSystemInfo outdated = new LookitCameraSystemInfo();
        outdated.setFirmwareVersion("1.7");
        // Version 1.7 is reported as needing an update while nothing is deferred.
        assertTrue(StreamCameraActivity.checkFirmwareUpdate(stream, outdated, camera, true));

        // The banner tap opens the update prompt; its negative button defers the update.
        stream.showUpdateBanner(SERIAL);
        stream.updateLayout.performClick();
        idle();
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();

        assertFalse(prompt.isShowing());
        // Deferred for this serial only: another serial is still prompted with the same outdated
        // info.
        assertFalse(StreamCameraActivity.checkFirmwareUpdate(stream, outdated, camera, true));
        Camera other = new Camera();
        other.setSerialNumber("C4:7F:51:0A:1B:2D");
        assertTrue(StreamCameraActivity.checkFirmwareUpdate(stream, outdated, other, true));
    }

    @Test
    public void leavingTheStreamClosesItButComingBackWithinASecondKeepsIt() {
        logInLocally();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamCameraActivity.class)
                .putExtra("launch_mode", "REMOTE");
        ActivityController<StreamCameraActivity> controller =
                Robolectric.buildActivity(StreamCameraActivity.class, intent).setup();
        StreamCameraActivity stream = controller.get();

        // Stop and an immediate return: after 2 s of looper time the screen must still be open.
        controller.pause().stop();
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(stream.isFinishing());

        // Stop with no return: within the same 2 s the screen finishes itself.
        controller.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(stream.isFinishing());
    }

    @Test
    public void wakeUpServiceReleasesTheWakeLockWhenTheAppCannotBeOpened() {
        Context app = RuntimeEnvironment.getApplication();
        // Disabling the stream screen's component makes the service's launch of the app fail.
        app.getPackageManager().setComponentEnabledSetting(new ComponentName(app, StreamCameraActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // Opening the link wakes the service, which must still release its wake lock after the
        // failed launch.
        CameraDevice.install(SERIAL, "Look-it Cam-2C").openVideoLink();

        // The latest lock must exist and no longer be held.
        waitFor(() -> ShadowPowerManager.getLatestWakeLock() != null && !ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void wakeUpServiceEndsItsListenerWhenBluetoothComesOnItStartsAgainOrIsDestroyed() throws Exception {
        ServiceController<VideoWakeUpService> controller =
                Robolectric.buildService(VideoWakeUpService.class).create().startCommand(0, 1);
        VideoWakeUpService service = controller.get();
        // Stopping a scan before the periodic task has set the adapter up.
        new VideoWakeUpService.BleConnectionThread(service).stopScanning();

        // Each phase captures the current listener thread before the event that must end it.
        Thread listener = service.serverThread;
        service.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        idle();
        // Bluetooth turning on ends the old listener; the service then holds a new one, read again
        // below.
        assertTrue(endsOnClose(listener));

        listener = service.serverThread;
        VideoWakeUpService.BleConnectionThread ble = service.bleThread;
        // Waits until the BLE thread has a scheduler, so the restart has one to shut down.
        waitFor(() -> ble.connectionScheduler != null);
        controller.startCommand(0, 2);
        assertTrue(endsOnClose(listener));
        assertTrue(ble.connectionScheduler.isShutdown());

        listener = service.serverThread;
        controller.destroy();
        assertTrue(endsOnClose(listener));
        // After destroy, the service's looper thread must quit within 2 s.
        service.serviceLooper.getThread().join(2000);
        assertFalse(service.serviceLooper.getThread().isAlive());
    }

    // endregion

    // region helpers

    private static SharedPreferences prefs() {
        // The quote characters are part of the file name.
        return RuntimeEnvironment.getApplication().getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
    }

    private static SharedPreferences serialPrefs(String suffix) {
        // Per-camera files: the serial alone holds the kept grid, and with a suffix it holds the
        // working values.
        return RuntimeEnvironment.getApplication().getSharedPreferences(SERIAL + suffix, Context.MODE_PRIVATE);
    }

    /** The state AuthenticationManager.storeUserData leaves after a login. */
    private void logInLocally() {
        // The activity is built but not set up; it only serves as the context for the login.
        TestHosts.logIn(ann, Robolectric.buildActivity(LookitActivity.class).get());
        AuthenticationManager.instance = null;
    }

    private static StreamCameraActivity launchFromIcon() {
        // Action MAIN with the launcher category, as a home-screen tap sends it.
        Intent tap = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), StreamCameraActivity.class);
        StreamCameraActivity stream = Robolectric.buildActivity(StreamCameraActivity.class, tap).setup().get();
        idle();
        return stream;
    }

    /** As VideoWakeUpService opens the app when the camera connects. */
    private static StreamCameraActivity launchRemote() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StreamCameraActivity.class)
                .putExtra("launch_mode", "REMOTE");
        StreamCameraActivity stream = Robolectric.buildActivity(StreamCameraActivity.class, intent).setup().get();
        idle();
        return stream;
    }

    /** The next app screen started (system screens such as the Bluetooth request are passed over). */
    private static Intent nextAppActivity() {
        Intent next;
        // Intents without a component are implicit system requests; the loop drains them until an
        // app screen or nothing is left.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /**
     * What the wake-up service does when the camera opens its link: it launches the app in REMOTE
     * mode; the surface comes up and the screen takes the link.
     */
    static StreamCameraActivity streamFrom(CameraDevice.VideoLink link) {
        Intent[] launch = new Intent[1];
        // The one-element array lets the lambda keep the intent it found.
        waitFor(() -> (launch[0] = nextAppActivity()) != null);
        assertEquals("REMOTE", launch[0].getStringExtra("launch_mode"));
        StreamCameraActivity stream = Robolectric.buildActivity(StreamCameraActivity.class, launch[0]).setup().get();
        stream.surfaceCreated(stream.videoSurface.getHolder());
        idle();
        return stream;
    }

    /** A tap in the middle of the picture, where the grid overlay lies over the video. */
    private static void tapVideo(StreamCameraActivity stream) {
        View video = stream.findViewById(R.id.localPlayerView);
        int[] at = new int[2];
        video.getLocationInWindow(at);
        // Centre of the video view in window coordinates, which the decor view dispatches by.
        float x = at[0] + video.getWidth() / 2f, y = at[1] + video.getHeight() / 2f;
        View root = stream.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        // Sent to the decor view, so the touch reaches whichever view lies on top at that point.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Android's closed server socket wakes its pending accept, Robolectric's does not: the interrupt does. */
    private static boolean endsOnClose(Thread listener) throws InterruptedException {
        listener.interrupt();
        // Returns true only if the thread ended within 2 s.
        listener.join(2000);
        return !listener.isAlive();
    }

    private static AlertDialog dialogSaying(String message) {
        // Searches every shown dialog, so the match does not depend on which dialog opened last;
        // only a showing AlertDialog whose message view has exactly that text matches.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            if (dialog instanceof AlertDialog && dialog.isShowing() && text != null
                    && message.contentEquals(text.getText())) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    private static void press(View button) {
        long now = SystemClock.uptimeMillis();
        // Down at (5,5) inside the button; the looper runs before the up, so work posted on press
        // happens while the button is held.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idle();
    }

    /** One frame of the screen, as the display draws it (the grid learns its size and stores its bottom). */
    private static void draw(StreamCameraActivity stream) {
        View root = stream.getWindow().getDecorView();
        // The bitmap takes the decor view's size, and createBitmap throws when a size is zero, so
        // the screen must already be laid out.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        idle();
    }

    private static void idle() {
        // Runs the tasks that are due now without moving the looper clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        // Five-second default timeout.
        waitFor(condition, 5000);
    }

    private static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // The condition is checked before the deadline, so one that already holds passes even
        // late; each pass runs the due main tasks, then sleeps 20 ms of real time for the other
        // threads.
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            sleep(20);
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // The interruption becomes an unchecked failure, so callers need not declare it.
            throw new IllegalStateException(e);
        }
    }

    // endregion
}
