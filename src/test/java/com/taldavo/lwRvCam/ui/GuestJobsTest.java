/*
 * Robolectric tests of guest phones on a camera: invitation through the advertising slides, guests
 * learnt from the video link, and listing, renaming and revoking guests. setUp installs the key
 * store, removes stored keys, drops the AuthenticationManager instance, installs the camera device
 * under MAC and stores MAC as the selected camera serial; tearDown stops any video link. Guests
 * are stored per camera with GuestUser.saveGuests and getGuests keyed by MAC, and the tests check
 * both that store and the list screen. idle runs every due main-looper task, and waitFor polls a
 * condition for up to ten seconds while the BLE service connects.
 */
package com.taldavo.lwRvCam.ui;

import android.app.AlertDialog;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.TestHosts;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.services.models.GuestUser;
import com.taldavo.lwRvCam.ui.activity.AddGuestUserActivity;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;
import com.taldavo.lwRvCam.ui.activity.SlaveUsersListActivity;
import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;
import com.taldavo.lwRvCam.utils.AuthenticationManager;
import com.taldavo.lwRvCam.utils.LookitKeystore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubs.api.ApiServer;
import stubs.camera.CameraDevice;
import stubs.keystore.FakeAndroidKeyStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Inviting guest phones from the guests screen, and listing, renaming and revoking guests, against the camera stand-in. */
@RunWith(RobolectricTestRunner.class)
public class GuestJobsTest {

    /**
     * Used both as the camera's BLE address and as its serial number.
     */
    private static final String MAC = "AA:BB:CC:DD:EE:01";

    private ApiServer api;
    private CameraDevice cameraDevice;
    private Camera camera;
    private Context context;

    @Before
    public void setUp() {
        TestHosts.start();
        FakeAndroidKeyStore.install();
        // Clears keys left by earlier tests before any login stores new ones.
        LookitKeystore.removeKeys();
        // Dropping the instance makes the next getInstance build a fresh manager with no user.
        AuthenticationManager.instance = null;
        api = TestHosts.api();
        context = RuntimeEnvironment.getApplication();
        cameraDevice = CameraDevice.install(MAC, "Look-it Cam-01");
        // The camera's serial is its BLE address; the guest slides read the selected one.
        context.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE).edit()
                .putString("currentCameraSerialNumber", MAC).commit();
        camera = new Camera();
        camera.setSerialNumber(MAC);
        camera.setName("Truck");
    }

    @After
    public void tearDown() {
        // Stops any video link a test opened, so none runs on into the next test.
        StreamCameraJobsTest.stopVideoLink();
    }

    @Test
    public void invitedGuestsTakeTheCameraFreeSlotsAndOutlastTheNextVideoLink() {
        // Reset only in the tests that need a user, before adding one.
        api.reset();
        TestHosts.logIn(api.addUser("ann@example.com", "secret1", "Ann", "Lee", "5551234567"),
                Robolectric.buildActivity(LookitActivity.class).get());
        // The owner's phone on a camera with three guest slots: the video link lists them.
        cameraDevice.phoneIndex(0x80);
        CameraDevice.VideoLink link = cameraDevice.openVideoLink();
        StreamCameraJobsTest.streamFrom(link);
        // The video link reports the camera's guests, and all three are stored under MAC.
        waitFor(() -> GuestUser.getGuests(context, MAC).size() == 3);
        link.close();

        SlaveUsersListActivity guestsScreen = Robolectric.buildActivity(SlaveUsersListActivity.class,
                new Intent(context, SlaveUsersListActivity.class).putExtra("camera", camera)).setup().get();
        // Each invite runs the full slideshow and makes the camera advertise once, checked just
        // below.
        invite(guestsScreen, "Bob", "Stone");
        invite(guestsScreen, "Cy", "Ward");
        assertEquals(2, cameraDevice.commandCount("advertise"));
        List<GuestUser> guests = GuestUser.getGuests(context, MAC);
        // The guests keep phone indexes 1 to 3: the two named guests took existing slots rather
        // than adding new ones.
        assertEquals(Arrays.asList("1", "2", "3"), Arrays.asList(guests.get(0).getPhoneIndex(),
                guests.get(1).getPhoneIndex(), guests.get(2).getPhoneIndex()));

        StreamCameraActivity stream = StreamCameraJobsTest.streamFrom(cameraDevice.openVideoLink());
        // addCameraDialog being set shows that the new stream has handled the link.
        waitFor(() -> stream.addCameraDialog != null);
        guestsScreen = Robolectric.buildActivity(SlaveUsersListActivity.class,
                new Intent(context, SlaveUsersListActivity.class).putExtra("camera", camera)).setup().get();
        // The names given at invitation outlast the new video link; the slot no one was invited to
        // keeps its default name.
        assertEquals(Arrays.asList("Bob Stone", "Cy Ward", "guest 3"),
                names(guestsScreen.findViewById(R.id.authorized_users_list)));
    }

    @Test
    public void guestVideoAskedBeforeTheServiceIsBoundConnectsFirst() {
        api.reset();
        TestHosts.logIn(api.addUser("ann@example.com", "secret1", "Ann", "Lee", "5551234567"),
                Robolectric.buildActivity(LookitActivity.class).get());
        SideMenuActivity menu = Robolectric.buildActivity(SideMenuActivity.class).setup().get();
        // The first call, before the BLE service is bound, only connects and sends no video
        // command.
        menu.launchGuestVideo(camera);
        waitFor(() -> cameraDevice.isConnected() && LookitActivity.leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED);
        assertEquals(0, cameraDevice.commandCount("video"));
        // Once connected, the same call sends exactly one video command.
        menu.launchGuestVideo(camera);
        assertEquals(1, cameraDevice.commandCount("video"));
    }

    @Test
    public void listRenameAndRevokeGuests() {
        // Guests are seeded straight into the store, without the camera.
        GuestUser.saveGuests(context, MAC, new ArrayList<>(Arrays.asList(guest("g1", "Ann", "Lee", "1"), guest("g2", "Bob", "Stone", "2"))));
        SlaveUsersListActivity activity = Robolectric.buildActivity(SlaveUsersListActivity.class,
                new Intent(context, SlaveUsersListActivity.class).putExtra("camera", camera)).setup().get();
        waitFor(() -> cameraDevice.isConnected() && LookitActivity.leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED);

        ListView list = activity.findViewById(R.id.authorized_users_list);
        assertEquals(Arrays.asList("Ann Lee", "Bob Stone"), names(list));

        // Rename the first guest.
        row(list, 0).findViewById(R.id.rename_guest_button).performClick();
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's view holds the first and last name fields as its first two children.
        ViewGroup fields = (ViewGroup) shadowOf(rename).getView();
        ((EditText) fields.getChildAt(0)).setText("Anna");
        ((EditText) fields.getChildAt(1)).setText("Lane");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Anna Lane", "Bob Stone"), names(list));
        assertEquals("Anna", GuestUser.getGuests(context, MAC).get(0).getFirstName());

        // Revoke the second: swipe its row open, tap remove, confirm.
        View bob = row(list, 1);
        ((SwipeLayout) bob.findViewById(R.id.guest_swipe_layout)).open();
        bob.findViewById(R.id.swipe_remove).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();

        // The camera is told to revoke phone index "2", the removed guest's slot.
        assertEquals(Collections.singletonList("2"), cameraDevice.revokedPhones());
        assertEquals(Collections.singletonList("Anna Lane"), names(list));
        List<GuestUser> stored = GuestUser.getGuests(context, MAC);
        assertEquals(1, stored.size());
        // Only the first guest remains in the store, under its original id.
        assertEquals("g1", stored.get(0).getId());
    }

    @Test
    public void theAdvertisingCountdownEndsWithTheSlidesLeftMidway() {
        ActivityController<AddGuestUserActivity> slides = Robolectric.buildActivity(AddGuestUserActivity.class,
                new Intent(context, AddGuestUserActivity.class).putExtra("camera", camera)).setup();
        waitFor(() -> cameraDevice.isConnected() && LookitActivity.leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED);
        // Three Next taps reach the advertising page at index 3.
        for (int page = 0; page < 3; page++) {
            page(slides.get(), page).findViewById(R.id.btnNext).performClick();
            idle();
        }
        page(slides.get(), 3).findViewById(R.id.btn_advertising).performClick();
        idle();
        AlertDialog advertising = ShadowAlertDialog.getLatestAlertDialog();

        // Turned, say: the slides are rebuilt, and the countdown that ran for them stops.
        slides.pause().stop().destroy();
        // 122 seconds is past the two-minute countdown; had the countdown survived the destroyed
        // slides, it would show a new dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(122));
        // Same instance: nothing was shown after the advertising dialog.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == advertising);
    }

    /** "+" on the guests screen, then the slides: the camera advertises, the guest pairs and is named. */
    private void invite(SlaveUsersListActivity guestsScreen, String firstName, String lastName) {
        guestsScreen.findViewById(R.id.add_slave_linear_layout).performClick();
        // Robolectric records the started slides intent; the activity is built from it by hand.
        Intent slides = shadowOf(guestsScreen).getNextStartedActivity();
        AddGuestUserActivity activity = Robolectric.buildActivity(AddGuestUserActivity.class, slides).setup().get();
        waitFor(() -> cameraDevice.isConnected() && LookitActivity.leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED);

        for (int page = 0; page < 3; page++) {
            page(activity, page).findViewById(R.id.btnNext).performClick();
            idle();
        }
        assertEquals(3, activity.viewPager.getCurrentItem());

        // The camera is told to advertise; the dialog counts the two minutes down.
        page(activity, 3).findViewById(R.id.btn_advertising).performClick();
        idle();
        AlertDialog advertising = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(message(advertising), message(advertising).contains("Look-it Cam-01"));
        // The countdown starts at two minutes.
        assertTrue(message(advertising), message(advertising).contains("2 min 0 s"));
        // After 31 seconds the message shows one minute and some seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(message(advertising), message(advertising).contains(" 1 min "));
        // 31 plus 91 seconds passes the two minutes, so the advertising dialog is closed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        assertFalse(advertising.isShowing());

        // Time is up: the guest paired, so the name is asked for (a first name is required).
        AlertDialog finished = ShadowAlertDialog.getLatestAlertDialog();
        finished.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        AlertDialog nameDialog = ShadowAlertDialog.getLatestAlertDialog();
        ViewGroup fields = (ViewGroup) shadowOf(nameDialog).getView();
        // The positive button with an empty first name leaves the dialog open.
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(nameDialog.isShowing());
        ((EditText) fields.getChildAt(0)).setText(firstName);
        ((EditText) fields.getChildAt(1)).setText(lastName);
        nameDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(nameDialog.isShowing());
        // Naming the guest moves the slides on to page 4.
        assertEquals(4, activity.viewPager.getCurrentItem());

        // The last two slides, then the last one closes the slideshow.
        page(activity, 4).findViewById(R.id.btnNext).performClick();
        idle();
        page(activity, 5).findViewById(R.id.btnNext).performClick();
        // Two seconds lets the delayed close of the slideshow run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(activity.isFinishing());
    }

    private static GuestUser guest(String id, String first, String last, String phoneIndex) {
        GuestUser guest = new GuestUser();
        guest.setId(id);
        guest.setFirstName(first);
        guest.setLastName(last);
        guest.setPhoneIndex(phoneIndex);
        return guest;
    }

    private static View page(AddGuestUserActivity activity, int position) {
        // A FragmentPagerAdapter tags each page "android:switcher:" plus the pager's id and the
        // position.
        Fragment page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.add_guest_view_pager + ":" + position);
        return page.getView();
    }

    private static View row(ListView list, int position) {
        // A null convertView builds a fresh row each call, so it reflects the adapter's data at
        // that moment.
        return list.getAdapter().getView(position, null, list);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names.add(((TextView) row(list, i).findViewById(R.id.guest_user_name_text_view)).getText().toString());
        }
        return names;
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void idle() {
        // Runs every task already due, without moving the looper's clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // Ten seconds of real time, for BLE connection and camera answers that come from other
            // threads.
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
