/*
 * Main screen behind the navigation drawer. It shows one fragment at a time in content_menu
 * (camera list, account, About or EULA), tracks it in currentFragment, and starts other activities
 * for camera control, help, setup and account edits. Drawer items go through changeFragmentWithId,
 * which back navigation, activity results and login callbacks also use to rebuild the screen.
 * setupMenu refills the drawer header from the theme and the current user on create, resume and
 * login. The BLE service is registered between onStart and onStop, and onResume connects to the
 * favourite camera and, on Android Q and later, asks for the overlay permission until it is
 * granted.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.fragment.AboutFragment;
import com.taldavo.lwRvCam.ui.fragment.AccountConfigurationFragment;
import com.taldavo.lwRvCam.ui.fragment.CamerasListFragment;
import com.taldavo.lwRvCam.ui.fragment.EulaFragment;
import com.taldavo.lwRvCam.ui.fragment.LookitFragment;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;
import com.taldavo.lwRvCam.utils.AuthenticationManager;
import com.taldavo.lwRvCam.utils.CameraAdapter;
import com.taldavo.lwRvCam.utils.FavouriteCameraManager;

import unnamed.OverlayPermissionListener;
import unnamed.RequestAccessToGuestListener;

public class SideMenuActivity extends LookitActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Request code for the system overlay-permission screen; onActivityResult checks it to ask
     * again if the permission is still missing.
     */
    public static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;
    public TextView titleView;
    public LookitFragment currentFragment;
    /**
     * When true, back leaves through the superclass instead of switching fragments. It is read
     * from the shouldReturnToStream extra and cleared once About or the EULA is opened.
     */
    public boolean returnToStream;
    /**
     * Set from the guest list (GuestUserAdapter): whether a camera is marked, and which one.
     */
    public boolean alreadyMarked;
    public String selectedCameraAddress;
    /**
     * Kept so showOverlayPermissionDialog can tell whether its dialog is still on screen.
     */
    public AlertDialog overlayDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.requestTheme = false;

        // A theme without an action bar is needed because the toolbar from this layout is
        // installed as the support action bar below.
        setTheme(R.style.AppTheme_NoActionBar);
        setContentView(R.layout.activity_side_menu);
        super.onCreate(savedInstanceState);

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar colour is taken from ThemeManager's current theme once, at creation.
        toolbar.setBackgroundColor(ThemeManager.getInstance().getAppCurrentTheme().getActionBar());

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Elevation exists only from Lollipop on; zero removes the toolbar shadow.
            toolbar.setElevation(0);
        }

        titleView = toolbar.findViewById(R.id.action_bar_title);
        setSupportActionBar(toolbar);


        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // The toggle puts the drawer icon on the toolbar. Calling syncState after registering it
        // matches the icon to the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);

        toggle.syncState();

        setupMenu();

        // Only on first creation. After recreation the fragment manager restores the fragment in
        // content_menu, and currentFragment is taken from there.
        if (savedInstanceState == null) {
            Log.d("SideMenuActivity", "create fragment");
            currentFragment = new CamerasListFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.content_menu, currentFragment)
                    .commit();
        } else {
            currentFragment = (LookitFragment) getSupportFragmentManager().findFragmentById(R.id.content_menu);
        }

        boolean shouldOpenMenu = getIntent().getBooleanExtra("shouldOpenMenu", false);
        returnToStream = getIntent().getBooleanExtra("shouldReturnToStream", false);

        // Opens the drawer at once, animated, when the launching intent asked for it.
        if (shouldOpenMenu) {
            drawer.openDrawer(Gravity.START, true);
        }
    }

    /**
     * Icons are tinted black and text friarGray in every listed state, because each array holds
     * one colour four times. A ColorStateList takes the first matching state set, so the order of
     * the state array would matter only if the colours differed.
     */
    public final void applyMenuColors(NavigationView view) {

        //define color states for menu items
        int[][] state = new int[][]{
                new int[]{android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_enabled},
                new int[]{-android.R.attr.state_checked},
                new int[]{android.R.attr.state_pressed}
        };

        int[] defaultColors = new int[]{
                ContextCompat.getColor(this, R.color.friarGrayColor),
                ContextCompat.getColor(this, R.color.friarGrayColor),
                ContextCompat.getColor(this, R.color.friarGrayColor),
                ContextCompat.getColor(this, R.color.friarGrayColor)
        };

        int[] menuItemColors = new int[]{
                Color.BLACK,
                Color.BLACK,
                Color.BLACK,
                Color.BLACK
        };

        ColorStateList menuItemIcons = new ColorStateList(state, menuItemColors);
        ColorStateList menuItemsText = new ColorStateList(state, defaultColors);

        view.setItemIconTintList(menuItemIcons);
        view.setItemTextColor(menuItemsText);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // Back is handled in this order: an open drawer is closed; a set returnToStream leaves the
        // activity; from the camera list the home screen is shown; from the EULA, About comes
        // back; from any other fragment, the camera list comes back.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (returnToStream) {
            super.onBackPressed();
        } else {
            if (currentFragment instanceof CamerasListFragment) {
                // The home intent sends the app to the background without finishing this activity.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            } else if (currentFragment instanceof EulaFragment) {
                changeFragmentWithId(R.id.nav_about);
            } else {
                changeFragmentWithId(R.id.nav_cameras);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so the BLE service is held only while
        // the activity is started.
        registerBleService();
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterBleService();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        Log.d("SideMenuActivity", "[onNavigationItemSelected] - Item selected " + item.getTitle());
        int id = item.getItemId();

        // Every drawer item goes through changeFragmentWithId. An id it does not know changes
        // nothing but still closes the drawer, and returning true marks the item as selected.
        changeFragmentWithId(id);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Back from the overlay settings on Q and later, a permission still missing brings the
        // dialog up again.
        if (requestCode == ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!Settings.canDrawOverlays(this)) {
                    checkOverlayPermission();
                }
            }
        }

        // Request code 1 comes from openHelpHub; an OK result brings back its camera.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            camera = (Camera) data.getSerializableExtra("camera");
        }

        // Every result, including overlay and cancelled ones, ends with a freshly built camera
        // list.
        changeFragmentWithId(R.id.nav_cameras);
    }

    /**
     * Each fragment id builds a new instance and replaces content_menu without a back-stack entry,
     * setting a matching title. Help opens an activity and logout goes to AuthenticationManager,
     * both leaving currentFragment unchanged. Any other id does nothing.
     */
    public void changeFragmentWithId(int id) {
        if (id == R.id.nav_account) {
            currentFragment = new AccountConfigurationFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_menu, currentFragment)
                    .commit();
            titleView.setText(R.string.title_activity_account);
        } else if (id == R.id.nav_cameras) {
            currentFragment = new CamerasListFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_menu, currentFragment)
                    .commit();
            titleView.setText("");
        } else if (id == R.id.nav_help) {
            openHelpHub();

        } else if (id == R.id.nav_about) {
            // Opening About clears returnToStream, so back from About and from the EULA reached
            // through it stays inside the menu.
            returnToStream = false;
            currentFragment = new AboutFragment();
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.content_menu, currentFragment)
                    .commit();
            titleView.setText(R.string.screen_side_menu_item_about);

        } else if (id == R.id.nav_logout) {
            AuthenticationManager.getInstance().onLogout(this);
        }
    }

    /**
     * onClick handler. Like About, it clears returnToStream, so back leads to About rather than
     * out of the activity.
     */
    public void openEULA(View view) {
        currentFragment = new EulaFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.content_menu, currentFragment)
                .commit();
        titleView.setText(R.string.title_activity_eula);
        returnToStream = false;
    }

    public final void openHelpHub() {
        Intent intent = new Intent(this, HelpHubActivity.class);
        intent.putExtra("camera", camera);
        // Started with request code 1, so its result arrives in onActivityResult, which then
        // rebuilds the camera list.
        startActivityForResult(intent, 1);
    }

    public void openNewPrepareCameraProcess() {
        Intent intent = new Intent(this, AddCameraActivity.class);
        intent.putExtra("macAddress", "");
        startActivity(intent);
    }

    public void openPrepareCameraTutorial() {
        Intent intent = new Intent(this, PrepareNewCameraTutorialActivity.class);
        startActivity(intent);
    }

    public void openAdjustVideoTimer() {
        Intent intent = new Intent(this, AdjustVideoTimerActivity.class);
        startActivity(intent);
    }

    public void openPasswordModificationForm() {
        Intent intent = new Intent(this, ModifyPasswordActivity.class);
        startActivity(intent);
    }

    public void openEmailModificationForm() {
        Intent intent = new Intent(this, ModifyEmailActivity.class);
        startActivity(intent);
    }

    public void openAccountModificationForm() {
        Intent intent = new Intent(this, ModifyUserAccountActivity.class);
        startActivity(intent);
    }

    /**
     * Back to the menu's own entries, with no camera selected.
     */
    public void showMainOptions() {
        camera = null;
        ((DrawerLayout) findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START);
    }

    /**
     * The options of the selected camera: its control screen.
     */
    public void showCameraOptions(Camera camera) {
        this.camera = camera;
        openCameraControl(camera);
    }

    /**
     * onClick of a camera row's swipe_remove button (camera_item), tagged with the row position
     * when the row is swiped open. A camera linked on the server leaves the account there; a guest
     * camera kept only on this phone is forgotten here.
     */
    public void removeCamera(View view) {
        // Precondition: getCamerasListFragment returns a CamerasListFragment, because the cast is
        // unchecked. The view's tag must hold a valid position in the adapter's camera list.
        CameraAdapter adapter = ((CamerasListFragment) getCamerasListFragment()).cameraAdapter;
        Camera removedCamera = CameraAdapter.getCameras(adapter).get((Integer) view.getTag());

        if (removedCamera.getLookItUserCameraId() == null) {
            CameraAdapter.removeGuestCamera(adapter, removedCamera);
        } else {
            CameraAdapter.removeCameraFromAccount(adapter, removedCamera);
        }
    }

    public void openCameraControl(Camera camera) {
        Intent intent = new Intent(this, CameraControlActivity.class);
        intent.putExtra("camera", camera);
        startActivity(intent);
    }

    @Override
    public void onLoginFailed() {
        Intent intent = new Intent(this, AuthenticationActivity.class);
        startActivity(intent);
    }

    @Override
    public void onLoginSuccessful() {
        // With a fragment already shown, a successful login rebuilds it and refreshes the header
        // with the user's details; otherwise the camera list becomes the first screen.
        if (currentFragment != null) {
            reloadFragment();
            setupMenu();
        } else {
            changeFragmentWithId(R.id.nav_cameras);
        }
    }

    public void onLogoutSuccessful() {
        Intent intent = new Intent(this, AuthenticationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // CLEAR_TASK below takes effect only together with NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The task is cleared, so back cannot return to the logged-in screens.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    public void reloadFragment() {
        // Only the camera list, account and About fragments are rebuilt, by their drawer ids; an
        // EULA fragment stays as it is.
        if (currentFragment instanceof CamerasListFragment) {
            changeFragmentWithId(R.id.nav_cameras);
        } else if (currentFragment instanceof AccountConfigurationFragment) {
            changeFragmentWithId(R.id.nav_account);
        } else if (currentFragment instanceof AboutFragment) {
            changeFragmentWithId(R.id.nav_about);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // onResume runs after every return from another screen, so the overlay check, the
        // favourite-camera connection and the header refresh repeat each time.
        checkOverlayPermission();
        String favouriteCameraMacAddress = FavouriteCameraManager.getInstance(this).getFavouriteCameraMacAddress();
        // With no favourite saved, no automatic connection is made.
        if (favouriteCameraMacAddress != null) {
            connectToCamera(favouriteCameraMacAddress, false);
        }

        setupMenu();
    }

    public final void showOverlayPermissionDialog() {
        // Back from the overlay settings both onActivityResult and onResume ask: one dialog only.
        if (overlayDialog != null && overlayDialog.isShowing()) {
            return;
        }
        // The OK button hands this activity to OverlayPermissionListener; the created dialog is
        // kept in overlayDialog for the check above.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage(getString(R.string.alert_permission_overlay_messag))
                .setCancelable(false)
                .setTitle(getString(R.string.alert_permission_overlay_title))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.common_button_ok),
                        new OverlayPermissionListener(this));
        overlayDialog = dialogBuilder.create();
        overlayDialog.show();
    }

    public void checkOverlayPermission() {
        // The overlay permission is asked for only on Android Q and later; earlier versions skip
        // the check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (!Settings.canDrawOverlays(this)) {
                showOverlayPermissionDialog();
            }
        }
    }

    /**
     * Re-reads the theme drawables and the current user on every call, which is why onCreate,
     * onResume and the login callback all call it.
     */
    public void setupMenu() {
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View header = navigationView.getHeaderView(0);

        ImageView backgroundImage = header.findViewById(R.id.menu_header_image_view);
        backgroundImage.clearColorFilter();
        backgroundImage.setImageDrawable(ThemeManager.getInstance().getAppCurrentTheme().getMenuHeader());

        ImageView dealerImage = header.findViewById(R.id.dealer_logo_image_view);
        dealerImage.setImageDrawable(ThemeManager.getInstance().getAppCurrentTheme().getLogoMenu());

        TextView userNameTextView = header.findViewById(R.id.account_name_text_view);
        TextView userEmailTextView = header.findViewById(R.id.account_email_text_view);

        // A missing current user surfaces here as a NullPointerException. The catch then reloads
        // the user and starts a login only if a user was found.
        try {
            userNameTextView.setText(AuthenticationManager.getInstance().getCurrentUser().getFullName());
            userEmailTextView.setText(AuthenticationManager.getInstance().getCurrentUser().getEmail());
        } catch (NullPointerException e) {
            Log.d("SideMenuActivity", "[setupMenu] - User null");
            AuthenticationManager.getInstance().retrieveCurrentUser(this);
            if (AuthenticationManager.getInstance().getCurrentUser() != null) {
                AuthenticationManager.getInstance().login(this);
            }
        }

        applyMenuColors(navigationView);
    }

    public void openCameraFirmwareUpdateTutorial(Camera camera) {
        Intent intent = new Intent(this, CameraFirmwareUpdateActivity.class);
        intent.putExtra("camera", camera);
        startActivity(intent);
    }

    public void launchGuestVideo(Camera camera) {
        new android.app.AlertDialog.Builder(this)
                .setMessage(getString(R.string.alert_launching_video))
                .setNegativeButton(R.string.common_button_cancel,
                        new RequestAccessToGuestListener(SideMenuActivity.this))
                .show();

        // Video is started only when connected; any other state first tries to connect, and a
        // later launch starts the video once connected.
        if (leService == null || leService.getConnectionState() != BluetoothProfile.STATE_CONNECTED) {
            registerBleService();
            connectToCamera(camera.getSerialNumber(), false);
        }

        if (leService != null && leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {

            // streamStartedByApp is stored as true before startVideo, so readers of the preference
            // see this stream as started by the app.
            SharedPreferences settings = getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("streamStartedByApp", true);
            editor.apply();
            leService.startVideo();
        } else {
            // When still not connected, connecting is tried again, and the video starts only if
            // the state reads connected by the time that call returns.
            registerBleService();
            connectToCamera(camera.getSerialNumber(), false);
            if (leService != null && leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                leService.startVideo();
            }
        }

    }
}
