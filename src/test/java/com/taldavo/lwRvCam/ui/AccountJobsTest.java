/*
 * Drives the account screens (login, registration, terms of use, forgotten password, logout,
 * profile, email and password changes, the app-update prompt) in Robolectric against the ApiServer
 * that TestHosts runs on loopback. Each test then checks what the server recorded and what the app
 * left in its preferences. setUp rebuilds the server state and clears the app's singletons and
 * keys, so no session or version check carries over from one test to the next. Web calls finish on
 * other threads, so tests poll with waitFor, which runs the main looper between checks. The
 * helpers read each activity's queue of started intents; an intent read there is taken off the
 * queue for good.
 */
package com.taldavo.lwRvCam.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.TestHosts;
import com.taldavo.lwRvCam.ui.activity.AuthenticationActivity;
import com.taldavo.lwRvCam.ui.activity.CreateAccountActivity;
import com.taldavo.lwRvCam.ui.activity.ForgotPasswordActivity;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.activity.ModifyEmailActivity;
import com.taldavo.lwRvCam.ui.activity.ModifyPasswordActivity;
import com.taldavo.lwRvCam.ui.activity.ModifyUserAccountActivity;
import com.taldavo.lwRvCam.ui.activity.SideMenuActivity;
import com.taldavo.lwRvCam.ui.activity.StreamCameraActivity;
import com.taldavo.lwRvCam.ui.activity.TermsOfUseActivity;
import com.taldavo.lwRvCam.ui.fragment.CreateAccountFragment;
import com.taldavo.lwRvCam.ui.fragment.LoginFragment;
import com.taldavo.lwRvCam.utils.ApplicationVersionManager;
import com.taldavo.lwRvCam.utils.AuthenticationManager;
import com.taldavo.lwRvCam.utils.LookitKeystore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import stubs.api.ApiServer;
import stubs.keystore.FakeAndroidKeyStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs from their screens through the real web proxy to the API stand-in and back.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    /**
     * Ann's login. setUp registers her afresh before each test, and the login, email and password
     * tests all type these values.
     */
    private static final String EMAIL = "ann@example.com";
    private static final String PASSWORD = "secret1";

    /**
     * The server comes from TestHosts and is shared with other test classes. ann is the server's
     * own account object, so tests read its fields to see what the server stored.
     */
    private ApiServer api;
    private ApiServer.Account ann;

    @Before
    public void setUp() {
        // TestHosts.start must run before anything loads Constants. The keystore is installed
        // before removeKeys runs against it. Setting the two singleton instances to null makes
        // each test build them anew rather than reuse a previous test's user or version check.
        TestHosts.start();
        FakeAndroidKeyStore.install();
        LookitKeystore.removeKeys();
        AuthenticationManager.instance = null;
        ApplicationVersionManager.instance = null;
        api = TestHosts.api();
        // reset runs before addUser, so Ann is added to a freshly reset server in every test.
        api.reset();
        ann = api.addUser(EMAIL, PASSWORD, "Ann", "Lee", "5551234567");
    }

    /** Other test classes share the server: leave the app's own version there. */
    @After
    public void tearDown() {
        // Two tests change the Android version the server reports; this puts back the version that
        // the no-prompt test treats as the app's own.
        api.setAndroidVersion("2.26.8.5587");
    }

    // region jobs

    @Test
    public void logInShowsTheUserInTheSideMenuAndStoresTheSession() {
        AuthenticationActivity login = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        submitLogin(login, EMAIL, PASSWORD);

        // The login answer arrives on a web thread, so the SideMenuActivity intent shows up only
        // after some polling. The intent is kept so the side menu can be built from it.
        Intent next = waitForStarted(login, SideMenuActivity.class);
        // The user id is stored in plain text and the token only needs to be non-empty. The email
        // is stored encrypted, so it is decrypted with LookitKeystore before the comparison.
        assertEquals(ann.id, prefs().getString("user.logged.in", null));
        assertTrue(prefs().getString("token.authentication.current", "").length() > 0);
        assertEquals(EMAIL, LookitKeystore.decrypt(prefs().getString("user.logged.email", "")));

        // The side menu's header joins the server's first and last names with a space: "Ann" and
        // "Lee" give "Ann Lee".
        SideMenuActivity menu = Robolectric.buildActivity(SideMenuActivity.class, next).setup().get();
        NavigationView navigation = menu.findViewById(R.id.nav_view);
        TextView name = navigation.getHeaderView(0).findViewById(R.id.account_name_text_view);
        assertEquals("Ann Lee", name.getText().toString());
    }

    @Test
    public void wrongPasswordGivesTheErrorAndNoSession() {
        AuthenticationActivity login = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        submitLogin(login, EMAIL, "wrong-password");

        // The toast is the only sign of failure worth waiting for; once it shows, no token key may
        // exist and no side menu intent may be queued.
        waitFor(() -> login.getString(R.string.error_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(prefs().contains("token.authentication.current"));
        assertNull(started(login, SideMenuActivity.class));
    }

    @Test
    public void createAccountRegistersAndLogsIn() {
        // commit writes synchronously, so the flag is stored before the activity is built and
        // reads it.
        prefs().edit().putBoolean("termsOfUseAccepted", true).commit();
        CreateAccountActivity activity = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        fillRegistration(activity, "bob@example.com", "bob@example.com");
        createAccountFragment(activity).createAccountButton.performClick();

        // Registration counts as done once the side menu opens; by then the server holds Bob's
        // account.
        waitForStarted(activity, SideMenuActivity.class);
        ApiServer.Account bob = api.user("bob@example.com");
        assertEquals("Bob", bob.firstName);
        // The form receives "555-123-4567"; removing non-digits lets the check hold whether the
        // app or the server keeps the dashes.
        assertEquals("5551234567", bob.phoneNumber.replaceAll("\\D", ""));
        assertEquals(bob.id, prefs().getString("user.logged.in", null));
    }

    @Test
    public void termsNotAcceptedIsRefusedByTheFormWithoutARequest() {
        // No terms flag is stored in this test, so the form stops at the terms check.
        CreateAccountActivity activity = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        fillRegistration(activity, "bob@example.com", "bob@example.com");
        createAccountFragment(activity).createAccountButton.performClick();

        assertEquals(activity.getString(R.string.error_register_terms_of_use_not_accepted), latestDialogMessage());
        // requests() holds lines of the form "METHOD path"; since no register line is present, the
        // form refused before any call was made.
        assertFalse(api.requests().contains("POST /api/Account/Register"));
    }

    @Test
    public void emailsThatDifferAreRefusedByTheFormWithoutARequest() {
        // The terms are accepted here, so the differing emails are the only check left to fail.
        prefs().edit().putBoolean("termsOfUseAccepted", true).commit();
        CreateAccountActivity activity = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        fillRegistration(activity, "bob@example.com", "rob@example.com");
        createAccountFragment(activity).createAccountButton.performClick();

        assertEquals(activity.getString(R.string.error_email_not_identical), latestDialogMessage());
        assertFalse(api.requests().contains("POST /api/Account/Register"));
    }

    @Test
    public void termsOfUseAcceptedThenDeclinedSetsTheFlag() {
        CreateAccountActivity activity = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        // The link opens TermsOfUseActivity. Its intent is used twice below, once to accept and
        // once to decline.
        createAccountFragment(activity).termsOfUseLink.performClick();
        Intent termsIntent = started(activity, TermsOfUseActivity.class);
        assertNotNull(termsIntent);

        TermsOfUseActivity terms = Robolectric.buildActivity(TermsOfUseActivity.class, termsIntent).setup().get();
        terms.findViewById(R.id.accept_terms_button).performClick();
        // Accepting stores true and finishes the screen. The decline read below defaults to true,
        // so a false result proves the stored value is false and not just absent.
        assertTrue(prefs().getBoolean("termsOfUseAccepted", false));
        assertTrue(terms.isFinishing());

        terms = Robolectric.buildActivity(TermsOfUseActivity.class, termsIntent).setup().get();
        terms.findViewById(R.id.decline_terms_button).performClick();
        assertFalse(prefs().getBoolean("termsOfUseAccepted", true));
    }

    @Test
    public void forgotPasswordIsRecordedByTheServer() {
        AuthenticationActivity login = Robolectric.buildActivity(AuthenticationActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.account_email_edit_text)).setText(EMAIL);
        login.findViewById(R.id.forgot_password_button).performClick();
        // The email typed in the login form reaches the forgot-password screen as the "email"
        // extra.
        Intent forgotIntent = started(login, ForgotPasswordActivity.class);
        assertEquals(EMAIL, forgotIntent.getStringExtra("email"));

        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class, forgotIntent).setup().get();
        forgot.findViewById(R.id.request_password_button).performClick();

        // The screen finishes right away but the server call finishes later, so resetRequests is
        // polled.
        assertTrue(forgot.isFinishing());
        waitFor(() -> api.resetRequests().contains(EMAIL));
    }

    @Test
    public void logOutTellsTheServerClearsTheSessionAndOpensLogin() {
        // The returned token is what the logout must hand to the server, so it is looked up in
        // loggedOutTokens below.
        String token = logInLocally();
        SideMenuActivity menu = Robolectric.buildActivity(SideMenuActivity.class).setup().get();
        NavigationView navigation = menu.findViewById(R.id.nav_view);
        // performIdentifierAction fires the menu item the way a tap on it would.
        navigation.getMenu().performIdentifierAction(R.id.nav_logout, 0);

        assertFalse(prefs().contains("token.authentication.current"));
        assertFalse(prefs().contains("user.logged.in"));
        // FLAG_ACTIVITY_CLEAR_TASK on the login intent means Back cannot lead back into the
        // logged-in screens.
        assertTrue((started(menu, AuthenticationActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        waitFor(() -> api.loggedOutTokens().contains(token));
    }

    @Test
    public void profileShowsTheServerDataAndSavesTheEdits() {
        logInLocally();
        ModifyUserAccountActivity activity = Robolectric.buildActivity(ModifyUserAccountActivity.class,
                tapAccountRow(R.id.modify_information_table_row, ModifyUserAccountActivity.class)).setup().get();
        EditText firstName = activity.findViewById(R.id.first_name_edit_text);
        EditText phone = activity.findViewById(R.id.phone_edit_text);
        // The form fills from the server asynchronously; waiting for "Ann" makes the edits below
        // land on the loaded values.
        waitFor(() -> "Ann".equals(firstName.getText().toString()));

        firstName.setText("Annie");
        phone.setText("5559876543");
        activity.findViewById(R.id.save_modifications_button).performClick();

        // The server account changes first. The success toast and the encrypted first name in
        // preferences are checked after it.
        waitFor(() -> "Annie".equals(ann.firstName));
        assertEquals("5559876543", ann.phoneNumber.replaceAll("\\D", ""));
        waitFor(() -> activity.getString(R.string.success_account_updated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Annie", LookitKeystore.decrypt(prefs().getString("user.logged.name.first", "")));
    }

    @Test
    public void shortPhoneIsRefusedByTheForm() {
        logInLocally();
        ModifyUserAccountActivity activity = Robolectric.buildActivity(ModifyUserAccountActivity.class).setup().get();
        EditText phone = activity.findViewById(R.id.phone_edit_text);
        // A non-empty phone field shows the profile has loaded before the bad number is typed.
        waitFor(() -> phone.getText().length() > 0);

        // "555-1234" holds 7 digits, fewer than the 10 of the stored "5551234567", and the form
        // answers with the invalid-phone toast without waiting.
        phone.setText("555-1234");
        activity.findViewById(R.id.save_modifications_button).performClick();

        assertEquals(activity.getString(R.string.modify_account_error_message_phone_invalid), ShadowToast.getTextOfLatestToast());
        // No Manage request was made and the server's phone number is unchanged, so nothing was
        // sent.
        assertFalse(api.requests().contains("POST /api/Account/Manage/"));
        assertEquals("5551234567", ann.phoneNumber);
    }

    @Test
    public void changeEmailThenBackToLogin() {
        logInLocally();
        ModifyEmailActivity activity = Robolectric.buildActivity(ModifyEmailActivity.class,
                tapAccountRow(R.id.modify_email_table_row, ModifyEmailActivity.class)).setup().get();
        ((EditText) activity.findViewById(R.id.current_password_edit_text)).setText(PASSWORD);
        ((EditText) activity.findViewById(R.id.current_email_edit_text)).setText(EMAIL);
        ((EditText) activity.findViewById(R.id.new_email_edit_text)).setText("ann.lee@example.com");
        ((EditText) activity.findViewById(R.id.confirm_email_edit_text)).setText("ann.lee@example.com");
        activity.findViewById(R.id.save_email_button).performClick();

        // The email change ends at the login screen. The server holds the new address and the
        // local token has been removed.
        Intent login = waitForStarted(activity, AuthenticationActivity.class);
        // Back from the login does not return to the logged-in screens.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("ann.lee@example.com", ann.email);
        assertFalse(prefs().contains("token.authentication.current"));
    }

    @Test
    public void changePasswordThenLogsInWithTheNewOne() {
        logInLocally();
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class,
                tapAccountRow(R.id.modify_password_table_row, ModifyPasswordActivity.class)).setup().get();
        // fillPasswords also presses the change button.
        fillPasswords(activity, PASSWORD, "newSecret", "newSecret");

        waitFor(() -> activity.getString(R.string.success_password_updated).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("newSecret", ann.password);
        // Both the server's password and the encrypted copy in preferences now hold the new value.
        assertEquals("newSecret", LookitKeystore.decrypt(prefs().getString("user.logged.password", "")));
    }

    @Test
    public void differingNewPasswordConfirmationIsRefused() {
        logInLocally();
        ModifyPasswordActivity activity = Robolectric.buildActivity(ModifyPasswordActivity.class).setup().get();
        fillPasswords(activity, PASSWORD, "newSecret", "otherSecret");

        // The toast is checked with no wait because the mismatch is caught before any request; the
        // server keeps the old password.
        assertEquals(activity.getString(R.string.error_password_not_identical), ShadowToast.getTextOfLatestToast());
        assertFalse(api.requests().contains("POST /api/Account/ChangePassword"));
        assertEquals(PASSWORD, ann.password);
    }

    @Test
    public void aLoggedInLaunchChecksTheAppVersionOnceAndPromptsOnceThenRemindsLater() {
        // The server reports a version that differs from "2.26.8.5587", the one used in the
        // no-prompt test and restored by tearDown, so one prompt is expected.
        api.setAndroidVersion("2.27.0.12");
        logInLocally();
        Intent tap = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // Both StreamCameraActivity and the side menu it opens are started inside this block, so
        // both have started before the server answers; the counts below then show that only one
        // version request and one prompt came from them.
        synchronized (api) {   // the server answers once both screens have started
            StreamCameraActivity stream = Robolectric.buildActivity(StreamCameraActivity.class, tap).setup().get();
            stream.findViewById(R.id.menu).performClick();
            // The stream screen's menu button starts the side menu; it is built from that captured
            // intent.
            Robolectric.buildActivity(SideMenuActivity.class, started(stream, SideMenuActivity.class)).setup();
        }

        waitFor(() -> !updatePrompts().isEmpty());
        // After the first prompt appears, another 500 ms lets a late second request or dialog turn
        // up before the counts are taken.
        idleAWhile();
        assertEquals(1, api.requests().stream().filter("GET /api/ApplicationVersion"::equals).count());
        assertEquals(1, updatePrompts().size());

        // Remind later closes the prompt, so the showing-only filter returns an empty list, and
        // nextVersionFetchDate is stored.
        updatePrompts().get(0).findViewById(R.id.remind_button).performClick();
        assertTrue(updatePrompts().isEmpty());
        assertTrue(prefs().contains("nextVersionFetchDate"));
    }

    @Test
    public void noUpdatePromptWhenTheServerVersionIsTheSame() {
        api.setAndroidVersion("2.26.8.5587");
        // The version matches, and the login screen alone is enough to trigger the version
        // request.
        Robolectric.buildActivity(AuthenticationActivity.class).setup();

        waitFor(() -> api.requests().contains("GET /api/ApplicationVersion"));
        idleAWhile();
        assertTrue(updatePrompts().isEmpty());
    }

    // endregion

    // region helpers

    private static SharedPreferences prefs() {
        // The quote characters are part of the preferences name, and every test reads the app's
        // stored values through it.
        return org.robolectric.RuntimeEnvironment.getApplication()
                .getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
    }

    /**
     * The state AuthenticationManager leaves after a login: the user in memory and stored, with a
     * token the server knows.
     */
    private String logInLocally() {
        // The LookitActivity is created but not set up; it serves only as the context for
        // storeUserData.
        return TestHosts.logIn(ann, Robolectric.buildActivity(LookitActivity.class).get());
    }

    /**
     * The side menu's account item, then that row of the account screen, as a user taps them: the
     * screen the row opens.
     */
    static Intent tapAccountRow(int rowId, Class<?> target) {
        // The account-edit tests reach their screens through these taps rather than by building
        // them directly, so each row is also checked to be shown, laid out and filled.
        SideMenuActivity menu = Robolectric.buildActivity(SideMenuActivity.class).setup().get();
        openAccount(menu);
        TableRow row = menu.findViewById(rowId);
        // The row's second child is a TextView whose value must not be empty.
        assertTrue(row.isShown() && row.getHeight() > 0 && ((TextView) row.getChildAt(1)).length() > 0);
        row.performClick();
        Intent next = started(menu, target);
        assertNotNull(next);
        return next;
    }

    /** The side menu's account item, as a user taps it: the account screen shows. */
    static void openAccount(SideMenuActivity menu) {
        NavigationView navigation = menu.findViewById(R.id.nav_view);
        navigation.getMenu().performIdentifierAction(R.id.nav_account, 0);
        // Idling lets the account screen finish showing before the caller looks for its rows.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void submitLogin(AuthenticationActivity login, String email, String password) {
        // The fragment is found by its "login-fragment" tag; its fields are set directly and the
        // button is clicked.
        LoginFragment fragment = (LoginFragment) login.getSupportFragmentManager().findFragmentByTag("login-fragment");
        fragment.emailEditText.setText(email);
        fragment.passwordEditText.setText(password);
        fragment.loginButton.performClick();
    }

    private static CreateAccountFragment createAccountFragment(CreateAccountActivity activity) {
        return (CreateAccountFragment) activity.getSupportFragmentManager().findFragmentByTag("create-account-fragment");
    }

    private static void fillRegistration(CreateAccountActivity activity, String email, String confirmEmail) {
        CreateAccountFragment form = createAccountFragment(activity);
        form.accountEmailField.setText(email);
        form.confirmEmailField.setText(confirmEmail);
        form.firstNameField.setText("Bob");
        form.lastNameField.setText("Roy");
        form.phoneField.setText("555-123-4567");
        form.passwordField.setText("bobSecret");
        form.confirmPasswordField.setText("bobSecret");
    }

    private static void fillPasswords(ModifyPasswordActivity activity, String old, String fresh, String confirm) {
        ((EditText) activity.findViewById(R.id.old_password_edittext)).setText(old);
        ((EditText) activity.findViewById(R.id.new_password_edittext)).setText(fresh);
        ((EditText) activity.findViewById(R.id.new_password_confirm_edittext)).setText(confirm);
        activity.findViewById(R.id.button_change_password).performClick();
    }

    private static String latestDialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // android.R.id.message is the message view of a platform-built alert dialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** The app-update prompts on screen. */
    private static List<Dialog> updatePrompts() {
        // getShownDialogs covers every dialog shown so far, so only those still showing and
        // carrying the update button count as prompts.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.update_application_button) != null)
                .collect(Collectors.toList());
    }

    private static void idleAWhile() {
        // A condition that only checks the clock keeps the main looper running for 500 ms instead
        // of just sleeping.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** The next activity started for that class, skipping others (e.g. the Bluetooth request), or null. */
    private static Intent started(Activity activity, Class<?> target) {
        // Each intent read here is removed from the queue, including the ones skipped. Intents
        // without a component, such as system requests, are passed over.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) {
                return intent;
            }
        }
        return null;
    }

    private static Intent waitForStarted(Activity activity, Class<?> target) {
        // The one-element array lets the lambda hand the found intent back out.
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = started(activity, target)) != null);
        return found[0];
    }

    /** Runs the main looper while the web calls finish on their threads. */
    private static void waitFor(BooleanSupplier condition) {
        // Ten seconds at most; each round runs the main looper's pending tasks, then sleeps 20 ms
        // so the web threads can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    // endregion
}
