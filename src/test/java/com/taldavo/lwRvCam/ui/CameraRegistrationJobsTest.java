/*
 * Robolectric tests that drive the add-camera tutorial, the camera identification screen and the
 * vehicle picker against the in-process API and vehicle list servers from TestHosts. setUp resets
 * the API server, adds one account and clears the current user. Registration tests then log in,
 * pair a camera through CameraBleJobsTest.prepareAndPair and build the tutorial from the pairing
 * intent. Server answers arrive off the main thread, so the helpers pick, turn, idle and await
 * move the paused main looper in 20 ms steps and poll a condition for up to ten seconds.
 * Assertions read back the CameraLink records and the request log the API server keeps.
 */
package com.taldavo.lwRvCam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.TestHosts;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.services.models.VehicleImage;
import com.taldavo.lwRvCam.ui.activity.CameraIdentificationActivity;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;
import com.taldavo.lwRvCam.ui.activity.VehicleIconActivity;
import com.taldavo.lwRvCam.ui.fragment.CameraIdentificationFragment;
import com.taldavo.lwRvCam.ui.fragment.VehicleColorFragment;
import com.taldavo.lwRvCam.ui.fragment.VehicleIconFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialActivity;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialSetupCameraFragment;
import com.taldavo.lwRvCam.ui.tutorial.camera.addition.AddCameraTutorialWelcomeFragment;
import com.taldavo.lwRvCam.utils.AuthenticationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stubs.api.ApiServer;
import stubs.camera.CameraDevice;
import stubs.keystore.FakeAndroidKeyStore;
import stubs.vehicles.VehicleListServer;

/**
 * Registering a camera with its vehicle through the add-camera tutorial, and renaming a camera and
 * picking its vehicle icon and colour, against the API and vehicle list stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraRegistrationJobsTest {

    private static final String EMAIL = "owner@example.com";
    /**
     * The serial the paired camera reports; the registration tests check that the server's link
     * carries it.
     */
    private static final String SERIAL = "AA:BB:CC:DD:EE:01";

    private ApiServer api;
    /**
     * Created fresh in setUp; openIdentification and openPicker build their Camera with its id,
     * and the login helpers log in as it.
     */
    private ApiServer.Account account;

    @Before
    public void setUp() {
        TestHosts.start();
        // Installed on every run, before any login or screen touches the key store.
        FakeAndroidKeyStore.install();
        api = TestHosts.api();
        // Clearing the server first means cameras(EMAIL) and requests() only show what the current
        // test caused, so get(0) is this test's camera.
        api.reset();
        account = api.addUser(EMAIL, "secret1", "Olive", "Owner", "5551234567");
        // Every test starts logged out; tutorialController and openIdentification log in
        // explicitly when they need a user.
        AuthenticationManager.getInstance().setCurrentUser(null);
    }

    // region registration through the add-camera tutorial

    @Test
    public void registersACameraWithItsVehicleThroughTheTutorial() throws Exception {
        AddCameraTutorialActivity activity = openTutorial();
        AddCameraTutorialSetupCameraFragment setup = reachSetupPage(activity);
        // Reaching the setup page already registered the camera. The link is the server's live
        // record, so the later awaits see the PUT change its fields.
        ApiServer.CameraLink link = api.cameras(EMAIL).get(0);
        assertEquals(SERIAL, link.serialNumber);
        // Registered as the owner, not as a guest.
        assertFalse(link.slaveUser);

        // Each pick waits for its entry to appear, because the next spinner's list only arrives
        // from the vehicle list server after the previous choice.
        pick(setup.yearSpinner, "2015");
        pick(setup.makeSpinner, "Toyota");
        pick(setup.modelSpinner, "Camry");
        pick(setup.trimSpinner, "LE");
        // The server lists two colours for this trim; the progress bar turning INVISIBLE marks the
        // colour images as loaded.
        await("the colour pages", () -> setup.colorPager.getAdapter() != null
                && setup.colorPager.getAdapter().getCount() == 2 && setup.progressBar.getVisibility() == View.INVISIBLE);
        // Page 1 selects the second colour, which the "-silver.png" suffix checked below reflects.
        setup.colorPager.setCurrentItem(1);
        setup.cameraNameEditText.setText("Trailer cam");
        setup.getView().findViewById(R.id.update_camera_button).performClick();

        // The new name shows that the PUT reached the server; the vehicle fields are checked once
        // it has.
        await("the camera saved", () -> "Trailer cam".equals(link.name));
        assertEquals("2015", link.vehicleYear);
        assertEquals("Toyota", link.vehicleBrand);
        assertEquals("Camry", link.vehicleModel);
        assertEquals("LE", link.vehicleTrim);
        // The stored image URL is the vehicle list server's base URL plus a file name built from
        // year, make, model, trim and colour.
        assertTrue(link.vehicleImageUrl, link.vehicleImageUrl.startsWith(TestHosts.vehicles().url()));
        assertTrue(link.vehicleImageUrl, link.vehicleImageUrl.endsWith("/2015-TOY-CAM-LE-silver.png"));
        // After a save the tutorial finishes and opens the camera list, SideMenuActivity.
        await("the camera list", () -> activity.isFinishing());
        assertEquals(SideMenuActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyNameIsRefusedByTheSetupPage() throws Exception {
        AddCameraTutorialActivity activity = openTutorial();
        AddCameraTutorialSetupCameraFragment setup = reachSetupPage(activity);
        String nameBefore = api.cameras(EMAIL).get(0).name;

        setup.cameraNameEditText.setText("");
        setup.getView().findViewById(R.id.update_camera_button).performClick();
        // Lets the error dialog be posted and shown before it is read.
        idle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.error_camera_add_field_missing_name),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The request log is the failure message, so a stray PUT shows up in the output.
        assertFalse(api.requests().toString(), api.requests().toString().contains("PUT /api/Camera/"));
        assertEquals(nameBefore, api.cameras(EMAIL).get(0).name);
        assertFalse(activity.isFinishing());
    }

    /**
     * With a name but no vehicle, saving first asks about the empty image URL; the PUT is sent
     * only after the positive button.
     */
    @Test
    public void aCameraWithoutVehicleIsSavedByNameOnceConfirmed() throws Exception {
        AddCameraTutorialActivity activity = openTutorial();
        AddCameraTutorialSetupCameraFragment setup = reachSetupPage(activity);

        setup.cameraNameEditText.setText("Boat cam");
        setup.getView().findViewById(R.id.update_camera_button).performClick();
        idle();
        // No PUT yet: the confirmation dialog stands between the click and the request.
        assertFalse(api.requests().toString().contains("PUT /api/Camera/"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.alert_setup_imageUrl_empty_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // button1 is the dialog's positive button.
        dialog.findViewById(android.R.id.button1).performClick();

        ApiServer.CameraLink link = api.cameras(EMAIL).get(0);
        await("the camera saved", () -> "Boat cam".equals(link.name));
        // With no vehicle chosen, the vehicle fields reach the server as empty strings.
        assertEquals("", link.vehicleBrand);
        assertEquals("", link.vehicleImageUrl);
    }

    /**
     * Two things are checked: a login on the connectivity page adds no camera, and an add that
     * fails while offline is retried by the next login exactly once.
     */
    @Test
    public void theConnectivityPageWaitsForContinueAndARetryResendsOnlyTheAddOnTheAddPage() throws Exception {
        AddCameraTutorialActivity activity = openTutorial();
        AddCameraTutorialFragment tutorial = (AddCameraTutorialFragment)
                activity.getSupportFragmentManager().findFragmentByTag("add-camera-tutorial-fragment");
        tapWelcomeContinue(tutorial);
        // Online: Continue is offered, and nothing is sent until it is tapped, nor by a retry here.
        assertTrue(tutorial.connectivityFragment.continueButton.isEnabled());
        // A login while the connectivity page shows must not add the camera; the single camera
        // asserted at the end proves it.
        activity.onLoginSuccessful();
        idle();

        // The connection drops as Continue is tapped: the add page waits; the retry a new login
        // brings adds the camera once.
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network can be restored after the offline step.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tutorial.connectivityFragment.continueButton.performClick();
        idle();
        // Offline, the pager stays on the add step instead of moving to setup.
        assertEquals(AddCameraTutorialFragment.ADD_CAMERA_ADD_STEP_INDEX, tutorial.getViewPager().getCurrentItem());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // Back online, the next login triggers the pending add.
        activity.onLoginSuccessful();
        await("the setup page", () -> tutorial.getViewPager().getCurrentItem() == AddCameraTutorialFragment.ADD_CAMERA_SETUP_STEP_INDEX);
        // Exactly one link: neither the earlier login nor the retry added a second.
        assertEquals(1, api.cameras(EMAIL).size());
        // Only the add was sent; the setup page was never submitted.
        assertFalse(api.requests().toString(), api.requests().toString().contains("PUT /api/Camera/"));
    }

    @Test
    public void theTutorialStillHearsConnectivityChangesAfterAPause() throws Exception {
        ActivityController<AddCameraTutorialActivity> controller = tutorialController();
        // A dialog over the screen pauses it, without stopping it.
        controller.pause().resume();
        // After pause and resume, the tutorial's internetReceiver must still be registered for
        // CONNECTIVITY_ACTION.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication())
                .getReceiversForIntent(new Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                .contains(controller.get().internetReceiver));
    }

    /**
     * The trim is picked after the name is typed, and save is tapped without waiting for colours;
     * the chosen trim must still be stored.
     */
    @Test
    public void savingBeforeTheColoursArriveKeepsTheVehicle() throws Exception {
        AddCameraTutorialActivity activity = openTutorial();
        AddCameraTutorialSetupCameraFragment setup = reachSetupPage(activity);
        ApiServer.CameraLink link = api.cameras(EMAIL).get(0);
        pick(setup.yearSpinner, "2015");
        pick(setup.makeSpinner, "Toyota");
        pick(setup.modelSpinner, "Camry");
        setup.cameraNameEditText.setText("Trailer cam");
        pick(setup.trimSpinner, "LE");
        setup.getView().findViewById(R.id.update_camera_button).performClick();

        await("the camera saved", () -> "Trailer cam".equals(link.name));
        assertEquals("LE", link.vehicleTrim);
    }

    // endregion

    // region rename and vehicle icon

    @Test
    public void renamesACameraAndPicksItsVehicleIconAndColour() {
        // The link is created directly on the server, without going through the tutorial.
        ApiServer.CameraLink link = api.addCamera(EMAIL, SERIAL, "Old name", false);
        CameraIdentificationActivity identification = openIdentification(link);
        CameraIdentificationFragment fragment = (CameraIdentificationFragment)
                identification.getSupportFragmentManager().findFragmentByTag("app-settings-fragment");

        // the vehicle row opens the vehicle picker, whose choice comes back to this screen
        identification.findViewById(R.id.vehicle_icon_table_row).performClick();
        // Robolectric only records started activities, so the picker is built by hand from the
        // recorded intent.
        Intent pickerIntent = shadowOf(identification).getNextStartedActivityForResult().intent;
        VehicleIconActivity picker = Robolectric.buildActivity(VehicleIconActivity.class, pickerIntent).setup().get();
        VehicleIconFragment icons = (VehicleIconFragment) picker.currentFragment;
        turn(icons.yearPicker, "2018");
        // Two makes are listed for 2018.
        await("the makes", () -> icons.makes.size() == 2);
        turn(icons.makePicker, "Ford");
        // the first model and trim follow by themselves, then the trim's colours
        await("the colour pages", () -> icons.colorPager.getAdapter() != null
                && icons.colorPager.getAdapter().getCount() == 2 && icons.vehicleColorProgressBar.getVisibility() == View.INVISIBLE);
        // The second colour, matching the "-white.png" file checked below.
        icons.colorPager.setCurrentItem(1);
        picker.findViewById(R.id.save_image_button).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Hands the picker's result back to the identification screen, as the platform would on
        // return.
        shadowOf(identification).receiveResult(pickerIntent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        // the chosen image is downloaded, saved and shown
        File saved = new File(identification.getExternalFilesDir(null), "2018-FOR-ESC-SE-white.png");
        // The download runs off the main thread, so the test polls until the file exists.
        await("the image saved", saved::exists);
        Bitmap shown = ((BitmapDrawable) fragment.vehicleImage.getDrawable()).getBitmap();
        // One pixel of the shown bitmap is compared with the expected colour, to check that the
        // decoded download is what is displayed.
        assertEquals(Color.rgb(0xFD, 0xFE, 0xFE), shown.getPixel(320, 200));

        fragment.cameraNameEditText.setText("Camper");
        // Sends the rename together with the picked vehicle in one update.
        identification.findViewById(R.id.update_camera_info_button).performClick();
        await("the camera saved", () -> "Camper".equals(link.name));
        assertEquals("2018", link.vehicleYear);
        assertEquals("Ford", link.vehicleBrand);
        assertEquals("Escape", link.vehicleModel);
        assertEquals("SE", link.vehicleTrim);
        assertTrue(link.vehicleImageUrl.endsWith("/2018-FOR-ESC-SE-white.png"));
        // The screen finishes after a save; its result flags cameraUpdated and carries the renamed
        // camera.
        await("the control screen", identification::isFinishing);
        Intent result = shadowOf(identification).getResultIntent();
        assertTrue(result.getBooleanExtra("cameraUpdated", false));
        assertEquals("Camper", ((Camera) result.getSerializableExtra("camera")).getName());
    }

    @Test
    public void theVehiclePickerStillConfirmsAfterARotation() {
        Camera camera = new Camera();
        camera.setSerialNumber(SERIAL);
        ActivityController<VehicleIconActivity> picker = Robolectric.buildActivity(VehicleIconActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VehicleIconActivity.class).putExtra("camera", camera)).setup();
        // The activity is recreated before any choice, so the controls used below belong to the
        // rebuilt picker.
        picker.recreate();
        // Recreation replaces the fragment, so it is looked up again in the new activity.
        VehicleIconFragment icons = (VehicleIconFragment) picker.get().getSupportFragmentManager().findFragmentById(R.id.container);
        turn(icons.yearPicker, "2018");
        await("the makes", () -> icons.makes.size() == 2);
        turn(icons.makePicker, "Ford");
        await("the colour pages", () -> icons.colorPager.getAdapter() != null && icons.colorPager.getAdapter().getCount() == 2);
        picker.get().findViewById(R.id.save_image_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker.get()).getResultCode());
        // The camera's serial survives recreation and comes back in the result.
        assertEquals(SERIAL, ((Camera) shadowOf(picker.get()).getResultIntent().getSerializableExtra("camera")).getSerialNumber());
    }

    @Test
    public void aRenameTheServerRefusesKeepsTheScreenOpen() {
        ApiServer.CameraLink link = api.addCamera(EMAIL, SERIAL, "Old name", false);
        api.addUser("other@example.com", "secret2", "Otto", "Other", "5559876543");
        // A camera owned by another user, which the logged-in account then tries to rename.
        ApiServer.CameraLink theirs = api.addCamera("other@example.com", "AA:BB:CC:DD:EE:02", "Theirs", false);
        CameraIdentificationActivity identification = openIdentification(theirs);
        CameraIdentificationFragment fragment = (CameraIdentificationFragment)
                identification.getSupportFragmentManager().findFragmentByTag("app-settings-fragment");

        fragment.cameraNameEditText.setText("Mine now");
        identification.findViewById(R.id.update_camera_info_button).performClick();
        // Waits until the PUT is sent, then idles so the refusal is handled on the main thread.
        await("the answer", () -> api.requests().contains("PUT /api/Camera/" + theirs.id));
        idle();

        // Neither camera changed, a generic error toast is shown and the screen stays open.
        assertEquals("Theirs", theirs.name);
        assertEquals("Old name", link.name);
        assertEquals(identification.getString(R.string.error_generic), ShadowToast.getTextOfLatestToast());
        assertFalse(identification.isFinishing());
    }

    @Test
    public void thePickerSavesBeforeAnyYearIsChosen() {
        VehicleIconActivity picker = openPicker().get();
        picker.findViewById(R.id.save_image_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Saving with no year chosen still returns RESULT_OK, with an empty year.
        assertEquals("", savedVehicle(picker).getVehicleYear());
    }

    @Test
    public void thePickerSavesATrimWhoseColoursHaveNotComeYet() throws InterruptedException {
        VehicleIconActivity picker = openPicker().get();
        VehicleIconFragment icons = (VehicleIconFragment) picker.currentFragment;
        turn(icons.yearPicker, "2018");
        await("the makes", () -> icons.makes.size() == 2);
        // Selects the second make and notifies its listener without idling the looper, so the
        // follow-on loading can be stepped through one task at a time.
        ReflectionHelpers.callInstanceMethod(icons.makePicker, "setValueInternal",
                ClassParameter.from(int.class, 1), ClassParameter.from(boolean.class, true));
        // one main-looper task at a time: the trims are in, the colours asked for after them are not
        long end = System.currentTimeMillis() + 10000;
        while (icons.trims.isEmpty()) {
            assertTrue("the trims", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        picker.findViewById(R.id.save_image_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The trim is saved even though its colours have not loaded.
        assertEquals("SE", savedVehicle(picker).getVehicleTrim());
    }

    @Test
    public void thePickerKeepsTheChosenYearWhenResumed() {
        ActivityController<VehicleIconActivity> controller = openPicker();
        VehicleIconFragment icons = (VehicleIconFragment) controller.get().currentFragment;
        turn(icons.yearPicker, "2018");
        await("the makes", () -> icons.makes.size() == 2);
        controller.pause().resume();
        idle();
        // After pause and resume, the year picker still shows 2018 and the make picker still lists
        // its two makes.
        assertEquals("2018", icons.years.get(icons.yearPicker.getValue()));
        assertEquals(2, icons.makePicker.getDisplayedValues().length);
    }

    @Test
    public void recreatedColourPagesStillShowTheirImages() {
        ActivityController<VehicleIconActivity> controller = openPicker();
        VehicleIconFragment icons = (VehicleIconFragment) controller.get().currentFragment;
        turn(icons.yearPicker, "2018");
        await("the makes", () -> icons.makes.size() == 2);
        turn(icons.makePicker, "Ford");
        await("the colour pages", () -> icons.colorPager.getAdapter() != null
                && icons.colorPager.getAdapter().getCount() == 2 && icons.vehicleColorProgressBar.getVisibility() == View.INVISIBLE);

        // Recreation rebuilds the colour pager's child page fragments from saved state.
        controller.recreate();
        VehicleIconFragment restored = (VehicleIconFragment) controller.get().getSupportFragmentManager().findFragmentById(R.id.container);
        await("the restored pages' images", () -> restored.vehicleColorProgressBar.getVisibility() == View.INVISIBLE);
        assertFalse(restored.getChildFragmentManager().getFragments().isEmpty());
        for (Fragment page : restored.getChildFragmentManager().getFragments()) {
            String url = ((VehicleColorFragment) page).getImageUrl();
            // Each restored page still has an image URL on the vehicle list server.
            assertTrue(String.valueOf(url), url != null && url.startsWith(TestHosts.vehicles().url()));
        }
    }

    /**
     * The camera's image URL points at a vehicle list path whose answer is not an image; the
     * screen must request it once and not retry.
     */
    @Test
    public void aVehicleImageThatIsNoPictureIsAskedForOnce() throws InterruptedException {
        String asked = "GET " + VehicleListServer.SERVICE_PATH + "GetMake/2017";
        // Counted first, since the vehicle list server's request log is not cleared in setUp.
        int before = Collections.frequency(TestHosts.vehicles().requests(), asked);
        Camera camera = new Camera(account.id);
        camera.setSerialNumber(SERIAL);
        camera.getVehicleImage().setVehicleImageUrl(TestHosts.vehicles().url() + "GetMake/2017");
        Robolectric.buildActivity(CameraIdentificationActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CameraIdentificationActivity.class).putExtra("camera", camera)).setup();
        await("the image asked for", () -> Collections.frequency(TestHosts.vehicles().requests(), asked) > before);
        // About half a second of idling and sleeping gives any retry time to happen before the
        // count is checked.
        for (int i = 0; i < 25; i++) {
            idle();
            Thread.sleep(20);
        }
        // Exactly one more request than before.
        assertEquals(before + 1, Collections.frequency(TestHosts.vehicles().requests(), asked));
    }

    // endregion

    /** Logged in: camera list, "Add camera", main, the preparation, the camera paired: the registration. */
    private AddCameraTutorialActivity openTutorial() throws InterruptedException {
        return tutorialController().get();
    }

    /**
     * Logs in on a LookitActivity, installs and pairs a camera with SERIAL, and builds the
     * tutorial from the pairing intent; setup() takes it through create, start and resume.
     */
    private ActivityController<AddCameraTutorialActivity> tutorialController() throws InterruptedException {
        TestHosts.logIn(account, Robolectric.buildActivity(LookitActivity.class).get());
        Intent registration = CameraBleJobsTest.prepareAndPair(CameraDevice.install(SERIAL, "Look-it Cam-01"));
        return Robolectric.buildActivity(AddCameraTutorialActivity.class, registration).setup();
    }

    /** Welcome page, Continue, then the connectivity page's Continue: the camera is registered and the setup page opens. */
    private AddCameraTutorialSetupCameraFragment reachSetupPage(AddCameraTutorialActivity activity) {
        final AddCameraTutorialFragment tutorial = (AddCameraTutorialFragment)
                activity.getSupportFragmentManager().findFragmentByTag("add-camera-tutorial-fragment");
        tapWelcomeContinue(tutorial);
        tutorial.connectivityFragment.continueButton.performClick();
        // Waits for the setup page, its fragment with the registered camera, and years loaded in
        // the year spinner, so pick has entries to choose from.
        await("the setup page", () -> tutorial.getViewPager().getCurrentItem() == AddCameraTutorialFragment.ADD_CAMERA_SETUP_STEP_INDEX
                && tutorial.setupCameraFragment != null && tutorial.setupCameraFragment.camera != null
                && tutorial.setupCameraFragment.yearSpinner.getCount() > 1);
        // Passing the connectivity page registered exactly one camera on the server.
        assertEquals(1, api.cameras(EMAIL).size());
        return tutorial.setupCameraFragment;
    }

    private static void tapWelcomeContinue(AddCameraTutorialFragment tutorial) {
        // Idles first so the welcome page's view exists before its button is looked up.
        idle();
        for (Fragment page : tutorial.getChildFragmentManager().getFragments()) {
            if (page instanceof AddCameraTutorialWelcomeFragment) {
                page.getView().findViewById(R.id.continue_button).performClick();
            }
        }
        idle();
    }

    private CameraIdentificationActivity openIdentification(ApiServer.CameraLink link) {
        // The Camera carries the link's ids, so the screen's PUT addresses that link on the
        // server.
        Camera camera = new Camera(account.id);
        camera.setSerialNumber(link.serialNumber);
        camera.setName(link.name);
        camera.setLookItCameraId(link.cameraId);
        camera.setLookItUserCameraId(link.id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraIdentificationActivity.class)
                .putExtra("camera", camera);
        CameraIdentificationActivity activity = Robolectric.buildActivity(CameraIdentificationActivity.class, intent)
                .setup().get();
        // Logged in after setup, before any test action sends a request.
        logIn(activity);
        return activity;
    }

    /** The vehicle picker opened for a camera with no vehicle yet. */
    private ActivityController<VehicleIconActivity> openPicker() {
        Camera camera = new Camera(account.id);
        camera.setSerialNumber(SERIAL);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VehicleIconActivity.class).putExtra("camera", camera);
        return Robolectric.buildActivity(VehicleIconActivity.class, intent).setup();
    }

    /**
     * Reads the vehicle fields from the camera carried in the picker's result.
     */
    private static VehicleImage savedVehicle(VehicleIconActivity picker) {
        return ((Camera) shadowOf(picker).getResultIntent().getSerializableExtra("camera")).getVehicleImage();
    }

    /** The logged-in state a login leaves: the current user and the stored user data and token. */
    private void logIn(LookitActivity activity) {
        TestHosts.logIn(account, activity);
        idle();
    }

    /**
     * Chooses the spinner entry shown as text, as a tap in its list does (the listener hears it at
     * the next layout; the one-argument setSelection's shadow would also call it at once).
     */
    private static void pick(final Spinner spinner, String text) {
        // Waits for the entry, since spinner lists load asynchronously.
        await("'" + text + "' in the list", () -> indexOf(spinner, text) >= 0);
        // setSelection with animate false; idle then runs the layout pass that notifies the
        // listener.
        spinner.setSelection(indexOf(spinner, text), false);
        idle();
    }

    private static int indexOf(Spinner spinner, String text) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (text.equals(spinner.getItemAtPosition(i))) {
                return i;
            }
        }
        // -1 when the text is not listed; pick's await keeps polling in that case.
        return -1;
    }

    /** Turns the picker to the value shown as text, telling its listener as a scroll does. */
    private static void turn(NumberPicker picker, String text) {
        String[] shown = picker.getDisplayedValues();
        for (int i = 0; i < shown.length; i++) {
            if (shown[i].equals(text)) {
                // setValueInternal with notify true fires the OnValueChangeListener, as a user
                // scroll would; setValue would not notify.
                ReflectionHelpers.callInstanceMethod(picker, "setValueInternal",
                        ClassParameter.from(int.class, i), ClassParameter.from(boolean.class, true));
                idle();
                return;
            }
        }
        // Fails at once if the value is absent, since the caller expects it already shown.
        fail(text + " is not shown by the picker");
    }

    private static void idle() {
        // Moves the main looper's clock on by 20 ms, running everything due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    private static void await(String what, BooleanSupplier condition) {
        // Ten seconds of real time, because the servers answer on other threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            // Each round gives 20 ms of looper time and 20 ms of real time, so posted answers and
            // delayed tasks both advance.
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns the interrupt into an assertion failure, so callers need not declare it.
                throw new AssertionError(e);
            }
        }
    }
}
