package com.taldavo.lwRvCam;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.taldavo.lwRvCam.ui.activity.AuthenticationActivity;
import com.taldavo.lwRvCam.ui.fragment.LoginFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import stubs.keystore.FakeAndroidKeyStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README: mvn -B test -Dtest=StartApp). It opens the manifest's launcher activity the
 * way a tap on the icon does, follows each screen it opens at once, and saves the screen that
 * shows as target/screenshots/start.png. Logged out, that is the login form.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // The hosts a device has: the web API (here the stand-in on loopback) and the keystore.
        TestHosts.start();
        FakeAndroidKeyStore.install();

        Activity shown = launch();
        Activity next;
        while ((next = follow(shown)) != null) {
            shown = next;
        }
        File png = screenshot(shown, new File("target/screenshots/start.png"));
        System.out.println("Start: " + shown.getClass().getSimpleName() + " shown, picture in " + png.getAbsolutePath());

        // Logged out, the launcher hands over to the login form, its fields and buttons on screen.
        assertEquals(AuthenticationActivity.class, shown.getClass());
        LoginFragment login = (LoginFragment) ((AuthenticationActivity) shown).getSupportFragmentManager()
                .findFragmentByTag("login-fragment");
        assertNotNull(login);
        for (View view : new View[]{login.emailEditText, login.passwordEditText, login.loginButton}) {
            assertTrue(view.isShown() && view.getWidth() > 0 && view.getHeight() > 0);
        }
    }

    /** ACTION_MAIN + CATEGORY_LAUNCHER resolved by the package manager, as the home screen does. */
    static Activity launch() throws ClassNotFoundException {
        Application app = RuntimeEnvironment.getApplication();
        Intent tap = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(tap, 0);
        assertEquals(1, launchers.size());
        ActivityInfo info = launchers.get(0).activityInfo;
        tap.setClassName(info.packageName, info.name);
        return start(tap);
    }

    /**
     * The app screen the shown one started right away, started in turn; null when none. System
     * screens it asks for (such as the Bluetooth enable request) have no component here and are
     * passed over.
     */
    static Activity follow(Activity shown) throws ClassNotFoundException {
        Intent started;
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (started != null && started.getComponent() == null);
        return started == null ? null : start(started);
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static File screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, out));
        }
        return file;
    }
}
