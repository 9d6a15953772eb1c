package com.taldavo.lwRvCam;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;

public class LookitApplication extends Application {

    public static LookitApplication instance;
    public static Context context;

    /**
     * The last LookitActivity that came to the foreground (set in its onStart).
     */
    public Activity currentActivity;

    public static Context getContext() {
        return context;
    }

    public static LookitApplication getInstance() {
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(LookitActivity activity) {
        this.currentActivity = activity;
    }

    /**
     * The theme is set here, before any screen reads ThemeManager.getAppCurrentTheme().
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        context = getApplicationContext();
        ThemeManager.getInstance().fetchTheme(context, "lookit");
    }
}
