/*
 * Drives the help hub and About screens under Robolectric and checks where each tap leads. Each
 * test builds a fresh activity, clicks a view, then idles the main looper so that queued fragment
 * transactions and dialogs run before the assertions. The help rows are checked by the URL that
 * the web-view fragment last loaded. The back tests check that back pops a help page to the hub,
 * and that back from the hub returns the camera it was opened with. The About test first puts a
 * logged-in user in place and then follows the EULA link.
 */
package com.taldavo.lwRvCam.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.TestHosts;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.activity.HelpHubActivity;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;
import com.taldavo.lwRvCam.ui.fragment.AboutFragment;
import com.taldavo.lwRvCam.ui.fragment.EulaFragment;
import com.taldavo.lwRvCam.ui.fragment.HelpHubFragment;
import com.taldavo.lwRvCam.ui.fragment.HelpHubWebViewFragment;
import com.taldavo.lwRvCam.utils.ApplicationVersionManager;
import com.taldavo.lwRvCam.utils.AuthenticationManager;
import com.taldavo.lwRvCam.utils.Constants;
import com.taldavo.lwRvCam.utils.LookitKeystore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import stubs.api.ApiServer;
import stubs.keystore.FakeAndroidKeyStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The help hub rows, and About with its EULA. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobsTest {

    @Before
    public void setUp() {
        // Shared host, keystore and singleton state is reset before every test. The managers'
        // static instances are cleared so that each test builds them again from the just-emptied
        // keystore and is not left with a user from an earlier test.
        TestHosts.start();
        FakeAndroidKeyStore.install();
        LookitKeystore.removeKeys();
        AuthenticationManager.instance = null;
        ApplicationVersionManager.instance = null;
    }

    private static void idle() {
        // Fragment commits, click handlers and dialog shows are posted to the main looper, so the
        // tests call this after each action before they look at the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the help hub, taps the row, and returns the URL the web view loaded. */
    private static String urlOpenedBy(int rowId) {
        // setup() takes the activity through create, start and resume, so the rows exist and can
        // be clicked. A new hub is built on each call, so every row starts from the hub and not
        // from an earlier page.
        HelpHubActivity hub = Robolectric.buildActivity(HelpHubActivity.class).setup().get();
        hub.findViewById(rowId).performClick();
        idle();
        // The web view fragment is looked up by the tag it is committed under. This would be null,
        // and the next line would throw, if the row opened something else.
        HelpHubWebViewFragment web = (HelpHubWebViewFragment) hub.getSupportFragmentManager().findFragmentByTag("web-view-fragment");
        return shadowOf(web.webView).getLastLoadedUrl();
    }

    @Test
    public void eachHelpRowOpensTheWebViewOnItsUrl() {
        // Built without setup(), only to reach the string resources that the expected URLs come
        // from.
        HelpHubActivity app = Robolectric.buildActivity(HelpHubActivity.class).get();
        assertEquals(app.getString(R.string.url_tutorial_videos), urlOpenedBy(R.id.tutorial_videos_row));
        assertEquals(app.getString(R.string.url_faq), urlOpenedBy(R.id.faq_row));
        assertEquals(app.getString(R.string.url_help), urlOpenedBy(R.id.help_row));
        // These two rows load their document through the document reader prefix, not through the
        // bare resource URL.
        assertEquals(Constants.GOOGLE_DOC_READER_URL + app.getString(R.string.url_installation_guides),
                urlOpenedBy(R.id.installation_guide_row));
        assertEquals(Constants.GOOGLE_DOC_READER_URL + app.getString(R.string.url_parkinglines),
                urlOpenedBy(R.id.adjusting_gridlines_row));
    }

    @Test
    public void backFromAHelpPageReturnsToTheHub() {
        HelpHubActivity hub = Robolectric.buildActivity(HelpHubActivity.class).setup().get();
        hub.findViewById(R.id.faq_row).performClick();
        idle();
        // Back while a help page shows should pop the fragment back stack and leave the activity
        // running.
        hub.onBackPressed();
        idle();
        Fragment shown = hub.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof HelpHubFragment);
        assertFalse(hub.isFinishing());
    }

    @Test
    public void backFromTheHubReturnsTheCameraItWasOpenedFor() {
        Camera camera = new Camera();
        camera.setSerialNumber("AA:BB:CC:DD:EE:01");
        HelpHubActivity hub = Robolectric.buildActivity(HelpHubActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HelpHubActivity.class).putExtra("camera", camera)).setup().get();
        hub.onBackPressed();
        // The result intent is read without idling, so the result must already be set by the time
        // onBackPressed returns.
        Camera returned = (Camera) shadowOf(hub).getResultIntent().getSerializableExtra("camera");
        assertEquals("AA:BB:CC:DD:EE:01", returned.getSerialNumber());
    }

    @Test
    public void wirelessChargingRowShowsItsDialogWhichCloseDismisses() {
        HelpHubActivity hub = Robolectric.buildActivity(HelpHubActivity.class).setup().get();
        hub.findViewById(R.id.wlc_row).performClick();
        idle();
        // getLatestAlertDialog returns the most recent alert shown, here the one the
        // wireless-charging row opened.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.close_button).performClick();
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aboutShowsTheVersionAndItsEulaLinkOpensTheEula() {
        logInLocally();
        // Overlay permission is granted so that the side menu shows no overlay prompt over the
        // About screen.
        ShadowSettings.setCanDrawOverlays(true);
        SideMenuActivity menu = Robolectric.buildActivity(SideMenuActivity.class).setup().get();
        menu.changeFragmentWithId(R.id.nav_about);
        idle();
        assertTrue(menu.currentFragment instanceof AboutFragment);
        TextView version = menu.findViewById(R.id.app_version);
        // The expected text is fixed, so it must match the version the build reports.
        assertEquals("Version 2.26.8.5587", version.getText().toString());

        menu.findViewById(R.id.eula_link).performClick();
        idle();
        assertTrue(menu.currentFragment instanceof EulaFragment);
        EulaFragment eula = (EulaFragment) menu.currentFragment;
        assertEquals(menu.getString(R.string.url_eula), shadowOf(eula.webView).getLastLoadedUrl());
    }

    /** The state a login leaves: the user in memory and stored, with a token the API stand-in knows. */
    private static void logInLocally() {
        ApiServer api = TestHosts.api();
        // The API server is cleared before the account is added, so the user exists only once.
        api.reset();
        ApiServer.Account ann = api.addUser("ann@example.com", "secret1", "Ann", "Lee", "5551234567");
        TestHosts.logIn(ann, Robolectric.buildActivity(LookitActivity.class).get());
    }
}
