/*
 * Robolectric tests that drive the camera list, camera control, device information and
 * transmitters screens against an in-process API stub and stub camera devices. Each test seeds the
 * stub server with the test account's cameras, builds the activity under test, then interacts with
 * its views and checks both the UI and the server or stored preferences. Network and background
 * work finish asynchronously, so tests poll with waitFor, which keeps running the main looper
 * between checks. setUp resets the stub server, keystore and singletons, then logs the account in,
 * so every test starts from the same signed-in state.
 */
package com.taldavo.lwRvCam.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.aldafen.lightwaverearview.bluetooth.RvcSystemInfo;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.TestHosts;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.activity.CameraControlActivity;
import com.taldavo.lwRvCam.ui.activity.CameraManagementHubActivity;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.activity.SettingsHubActivity;
import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;
import com.taldavo.lwRvCam.ui.activity.TransmittersListActivity;
import com.taldavo.lwRvCam.ui.fragment.CameraControlFragment;
import com.taldavo.lwRvCam.ui.fragment.CamerasListFragment;
import com.taldavo.lwRvCam.ui.fragment.DeviceInformationFragment;
import com.taldavo.lwRvCam.ui.fragment.TransmittersListFragment;
import com.taldavo.lwRvCam.utils.AuthenticationManager;
import com.taldavo.lwRvCam.utils.FavouriteCameraManager;
import com.taldavo.lwRvCam.utils.LookitCamerasManager;
import com.taldavo.lwRvCam.utils.LookitCameraSystemInfo;
import com.taldavo.lwRvCam.utils.LookitCameraSystemInfoHelper;
import com.taldavo.lwRvCam.utils.LookitKeystore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubs.api.ApiServer;
import stubs.camera.CameraDevice;
import stubs.keystore.FakeAndroidKeyStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The camera list, camera control, device information and transmitters list: from their screens through the
 * web proxy to the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraListJobsTest {

    private static final String EMAIL = "ann@example.com";
    private static final String VAN = "AA:BB:CC:DD:EE:01";
    private static final String BOAT = "AA:BB:CC:DD:EE:02";
    private static final String SHARED = "AA:BB:CC:DD:EE:03";

    /**
     * Stub API server shared by the tests; setUp reset() clears it and reseeds the one account
     * before each test.
     */
    private ApiServer api;
    /**
     * The signed-in account; its id keys the locally stored cameras and system info used in two
     * tests.
     */
    private ApiServer.Account ann;

    @Before
    public void setUp() {
        // The hosts are started before api() is fetched, and the fake keystore is installed before
        // LookitKeystore.removeKeys() so that key removal runs against the fake store.
        TestHosts.start();
        FakeAndroidKeyStore.install();
        LookitKeystore.removeKeys();
        // Both singletons are cleared so a login or favourite from an earlier test does not carry
        // into this one.
        AuthenticationManager.instance = null;
        FavouriteCameraManager.setInstance(null);
        api = TestHosts.api();
        api.reset();
        ann = api.addUser(EMAIL, "secret1", "Ann", "Lee", "5551234567");
        logInLocally();
    }

    @Test
    public void listFavouriteOpenAndSwipeRemoveCameras() {
        // Only the van gets a stub device; the boat and shared links exist on the server with no
        // device behind them.
        CameraDevice.install(VAN, "Look-it Cam-01");
        api.addCamera(EMAIL, VAN, "Van", false);
        ApiServer.CameraLink boat = api.addCamera(EMAIL, BOAT, "Boat", false);
        // The last argument marks this link as a guest one, which the assertion on item 2 checks
        // through isSlaveUser().
        api.addCamera(EMAIL, SHARED, "Shared", true);
        CamerasListFragment list = showCameraList();
        waitFor(() -> list.cameraAdapter != null && list.cameraAdapter.getCount() == 3);
        assertEquals("Van", rowName(list, 0));
        assertTrue(((Camera) list.cameraAdapter.getItem(2)).isSlaveUser());

        // mark the van as favourite with its star
        row(list, 0).findViewById(R.id.camera_favorite_icon).performClick();
        assertEquals(VAN, FavouriteCameraManager.getInstance(list.getLookitActivity()).getFavouriteCameraMacAddress());

        // open the van: its row shows the camera dialog, whose open button goes to its control screen
        row(list, 0).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent next = shadowOf(list.getLookitActivity()).getNextStartedActivity();
        assertEquals(CameraControlActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(VAN, ((Camera) next.getSerializableExtra("camera")).getSerialNumber());
        // Opening a camera also stores its serial number in preferences as the current camera.
        assertEquals(VAN, prefs().getString("currentCameraSerialNumber", null));

        // swipe the boat's row open and press its remove button
        View row = row(list, 1);
        View remove = row.findViewById(R.id.swipe_remove);
        assertEquals(View.INVISIBLE, remove.getVisibility());
        // A right-to-left drag from 10 px inside the right edge to x = 10 is what reveals the
        // hidden remove button.
        swipe(row, row.getWidth() - 10, 10);
        assertEquals(View.VISIBLE, remove.getVisibility());
        remove.performClick();
        // Removal goes through the server, so the list is polled until it shrinks. The removed
        // link must also be gone from the server, and the shared camera moves up to index 1.
        waitFor(() -> list.cameraAdapter.getCount() == 2);
        assertFalse(api.cameraLinks().stream().anyMatch(link -> link.id.equals(boat.id)));
        assertEquals("Shared", ((Camera) list.cameraAdapter.getItem(1)).getName());
    }

    @Test
    public void anAccountWithNoCameraShowsTheEmptyList() {
        CamerasListFragment list = showCameraList();
        // With no cameras the empty layout is shown, and both the list and the progress bar are
        // hidden.
        waitFor(() -> list.emptyListLayout.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.camerasListView.getVisibility());
        assertEquals(View.GONE, list.progressBar.getVisibility());
    }

    @Test
    public void aListOfGuestCamerasOnlyReplacesTheStoredOwnCameras() {
        // the van was stored on an earlier visit, then left the account
        LookitCamerasManager.storeCameras(RuntimeEnvironment.getApplication(), ann.id, new ArrayList<>(Collections.singletonList(camera(VAN))));
        api.addCamera(EMAIL, SHARED, "Shared", true);
        CamerasListFragment list = showCameraList();
        waitFor(() -> list.cameraAdapter != null && list.cameraAdapter.getCount() == 1);
        assertTrue(LookitCamerasManager.retrieveCameras(list.getLookitActivity(), ann.id).isEmpty());
    }

    @Test
    public void cameraControlGivesAnOwnerEveryActionAndAGuestOnlyLaunch() {
        CameraDevice.install(VAN, "Look-it Cam-01");
        // An owner camera has every button enabled, and each one opens its own hub activity; the
        // guest copy below differs only in setSlaveUser(true).
        CameraControlFragment owner = cameraControl(camera(VAN));
        waitFor(() -> owner.launchVideoButton.isEnabled());
        assertTrue(owner.cameraManagementButton.isEnabled());
        assertTrue(owner.settingsButton.isEnabled());
        owner.cameraManagementButton.performClick();
        assertEquals(CameraManagementHubActivity.class.getName(),
                shadowOf(owner.getLookitActivity()).getNextStartedActivity().getComponent().getClassName());
        owner.settingsButton.performClick();
        assertEquals(SettingsHubActivity.class.getName(),
                shadowOf(owner.getLookitActivity()).getNextStartedActivity().getComponent().getClassName());

        Camera shared = camera(VAN);
        shared.setSlaveUser(true);
        CameraControlFragment guest = cameraControl(shared);
        waitFor(() -> guest.launchVideoButton.isEnabled());
        assertFalse(guest.cameraManagementButton.isEnabled());
        assertFalse(guest.settingsButton.isEnabled());
    }

    @Test
    public void launchVideoStartsOnlyOnceTheWarningIsConfirmed() {
        CameraDevice device = CameraDevice.install(VAN, "Look-it Cam-01");
        CameraControlFragment control = cameraControl(camera(VAN));
        waitFor(() -> control.launchVideoButton.isEnabled());
        // Cancelling the warning dialog must send no video command to the device and leave the
        // streamStartedByApp preference absent, not false.
        control.launchVideoButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(0, device.commandCount("video"));
        assertFalse(prefs().contains("streamStartedByApp"));

        // Confirming sends exactly one video command and records that the app started the stream.
        control.launchVideoButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, device.commandCount("video"));
        assertTrue(prefs().getBoolean("streamStartedByApp", false));
    }

    @Test
    public void deviceInformationShowsTheStoredSystemInfo() {
        // A 34-byte block is parsed by RvcSystemInfo, and its string form is stored for the
        // signed-in account. The assertions expect the screen to show the ASCII text copied at
        // offset 18 as the serial number.
        byte[] block = new byte[34];
        System.arraycopy("LWR1".getBytes(StandardCharsets.US_ASCII), 0, block, 0, 4);
        block[4] = 1; block[5] = 8; block[6] = 2; block[7] = 0;
        byte[] mac = {(byte) 0xAA, (byte) 0xBB, (byte) 0xCC, (byte) 0xDD, (byte) 0xEE, 0x01};
        System.arraycopy(mac, 0, block, 8, 6);
        block[16] = (byte) 0x8f;
        System.arraycopy("LW12345678901234".getBytes(StandardCharsets.US_ASCII), 0, block, 18, 16);
        LookitCameraSystemInfoHelper.store(RuntimeEnvironment.getApplication(),
                new LookitCameraSystemInfo(new RvcSystemInfo(block).toString()), ann.id);

        SettingsHubActivity hub = settingsHub(camera(VAN));
        hub.findViewById(R.id.device_info_table_row).performClick();
        idle();
        DeviceInformationFragment info = (DeviceInformationFragment) hub.getSupportFragmentManager().findFragmentByTag("device-info-fragment");
        assertEquals("1.8", info.firmwareVersionText.getText().toString().trim());
        assertEquals("LW12345678901234", info.serialNumberText.getText().toString().trim());

        // a camera with no stored system info keeps the italic placeholders
        hub = settingsHub(camera(BOAT));
        hub.findViewById(R.id.device_info_table_row).performClick();
        idle();
        info = (DeviceInformationFragment) hub.getSupportFragmentManager().findFragmentByTag("device-info-fragment");
        assertEquals(hub.getString(R.string.screen_device_information_unknown), info.serialNumberText.getText().toString());
        assertEquals(Typeface.ITALIC, info.serialNumberText.getTypeface().getStyle());
    }

    @Test
    public void transmittersListOpensFromTheSettingsHub() {
        SettingsHubActivity hub = settingsHub(camera(VAN));
        hub.findViewById(R.id.transmitter_settings_table_row).performClick();
        Intent next = shadowOf(hub).getNextStartedActivity();
        assertEquals(TransmittersListActivity.class.getName(), next.getComponent().getClassName());
        // The screen is built from the intent the hub started, so the camera extra passes through
        // unchanged.
        TransmittersListActivity screen = Robolectric.buildActivity(TransmittersListActivity.class, next).setup().get();
        assertEquals(VAN, screen.camera.getSerialNumber());
        TransmittersListFragment fragment = (TransmittersListFragment) screen.getSupportFragmentManager().findFragmentByTag("transmitters-list-fragment");
        // The new camera has no transmitters, so the adapter is empty and the empty-list hint text
        // is shown.
        assertEquals(0, fragment.transmittersList.getAdapter().getCount());
        assertEquals(screen.getString(R.string.screen_transmitters_list_hint_no_transmitter),
                ((TextView) fragment.emptyListLayout.findViewById(R.id.empty_list_hint)).getText().toString());
    }

    // region helpers

    private CamerasListFragment showCameraList() {
        // setup() runs the activity through create, start and resume, so the list fragment already
        // exists when it is fetched.
        SideMenuActivity menu = Robolectric.buildActivity(SideMenuActivity.class).setup().get();
        return (CamerasListFragment) menu.getCamerasListFragment();
    }

    /**
     * Builds the control screen for the given camera, passed as the serializable "camera" extra,
     * and returns its fragment once setup has finished.
     */
    private static CameraControlFragment cameraControl(Camera camera) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraControlActivity.class);
        intent.putExtra("camera", camera);
        CameraControlActivity activity = Robolectric.buildActivity(CameraControlActivity.class, intent).setup().get();
        return activity.controlFragment;
    }

    private static SettingsHubActivity settingsHub(Camera camera) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingsHubActivity.class);
        intent.putExtra("camera", camera);
        return Robolectric.buildActivity(SettingsHubActivity.class, intent).setup().get();
    }

    /**
     * Every camera made here is named "Van" whatever its serial, so tests tell cameras apart only
     * by serial number.
     */
    private static Camera camera(String serialNumber) {
        Camera camera = new Camera();
        camera.setName("Van");
        camera.setSerialNumber(serialNumber);
        return camera;
    }

    private static String rowName(CamerasListFragment list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.camera_name_text_view)).getText().toString();
    }

    /** The row the list shows for that position. */
    private static View row(CamerasListFragment list, int position) {
        idle();
        // ListView only keeps children for visible rows, so the adapter position is shifted by the
        // first visible position. A position off screen gives null. idle() runs first so pending
        // layout after adapter changes is applied.
        return list.camerasListView.getChildAt(position - list.camerasListView.getFirstVisiblePosition());
    }

    /** A finger drag across the row from fromX to toX. */
    private static void swipe(View row, float fromX, float toX) {
        // All events share one down time t and advance 10 ms per step, ending with the up at t +
        // 60. For fromX 290 and toX 10, the moves land at 234, 178, 122, 66 and 10. The y
        // coordinate stays at half the row height.
        long t = SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 5; i++) {
            row.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y, 0));
        }
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private void logInLocally() {
        // The activity is only created, not set up, and serves as the context that TestHosts.logIn
        // needs.
        TestHosts.logIn(ann, Robolectric.buildActivity(LookitActivity.class).get());
    }

    private static android.content.SharedPreferences prefs() {
        // The file name includes literal quote characters, so it names a different file from plain
        // LookitPreferences.
        return RuntimeEnvironment.getApplication().getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
    }

    private static void idle() {
        // Runs every task already queued on the paused main looper; it does not wait for
        // background threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 5000 ms. The condition is checked before the deadline, so a condition that is
     * already true returns at once. Otherwise the main looper is idled and the thread sleeps 20
     * ms, giving roughly 250 tries before an AssertionError fails the test.
     */
    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is rethrown unchecked so that callers do not have to declare it.
                throw new IllegalStateException(e);
            }
        }
    }

    // endregion
}
