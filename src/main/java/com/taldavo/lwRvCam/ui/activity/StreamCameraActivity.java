/*
 * Shows one camera's live video full screen and runs the camera link around it. A Bluetooth socket
 * taken from EventBus, or a device picked in another screen, becomes the static DeviceConnector,
 * which posts its messages to the static ActivityHandler. That handler drives the flow: a lost
 * connection finishes the screen; throughput reports start the freeze monitor, send the first bit
 * rate and start calibration or the video countdown; system info checks the camera against stored
 * cameras, guests, mirroring and firmware; and decoded frames feed the monitor and
 * BitRateController. Per-instance state survives recreation through the bundle and shared
 * preferences. Wi-Fi is switched off for a known camera and restored on stop and destroy.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gmountain.video.rtp.RtpReceiver;
import com.aldafen.lightwaverearview.VideoWakeUpService;
import com.aldafen.lightwaverearview.bluetooth.DeviceConnector;
import com.aldafen.lightwaverearview.bluetooth.RvcSystemInfo;
import com.aldafen.lightwaverearview.common.DeviceData;
import com.aldafen.lightwaverearview.common.ThroughPutData;
import com.aldafen.lightwaverearview.common.Utils;
import com.taldavo.lightwaverearview.gridLines.CalibrateGridLines;
import com.taldavo.lwBle.LWRvcLeService;
import com.taldavo.lwBle.LookitBleInteractionsManager;
import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.listener.CameraSettingButtonListener;
import com.taldavo.lwRvCam.services.LookitRequestProcessor;
import com.taldavo.lwRvCam.services.LookitWebProxy;
import com.taldavo.lwRvCam.services.callbacks.CameraResponse;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.services.models.GuestUser;
import com.taldavo.lwRvCam.services.queries.CameraQuery;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;
import com.taldavo.lwRvCam.utils.AuthenticationManager;
import com.taldavo.lwRvCam.utils.Constants;
import com.taldavo.lwRvCam.utils.FavouriteCameraManager;
import com.taldavo.lwRvCam.utils.LookitApplicationKiller;
import com.taldavo.lwRvCam.utils.LookitCameraSystemInfo;
import com.taldavo.lwRvCam.utils.LookitCameraSystemInfoHelper;
import com.taldavo.lwRvCam.utils.LookitCamerasManager;
import com.taldavo.lwRvCam.utils.LookitGuestCamerasManager;
import com.taldavo.lwRvCam.utils.VideoTimerUtils;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import unnamed.OverlayPermissionListener;
import unnamed.UpdateBannerClickListener;
import unnamed.RotateUpTask;
import unnamed.RotateDownTask;
import unnamed.MoveUpTask;
import unnamed.MoveDownTask;
import unnamed.MenuClickListener;
import unnamed.ConfirmCalibrationListener;
import unnamed.StreamTimerTask;
import unnamed.MonitorShowTask;
import unnamed.MonitorHideTask;
import unnamed.RotateUpTouchListener;
import unnamed.RotateDownTouchListener;
import unnamed.UpTouchListener;
import unnamed.DownTouchListener;
import unnamed.VideoSurfaceClickListener;
import unnamed.CalibrationTouchListener;
import unnamed.DelayedStopTask;
import unnamed.ScreenStateReceiver;
import unnamed.TransmitterAlertOkListener;
import unnamed.TransmitterAlertCheckListener;
import unnamed.VideoFreezeTask;
import unnamed.RestartAppListener;
import unnamed.AddCameraListener;
import unnamed.PreviousNoCameraListener;
import unnamed.VideoTimerHintListener;
import unnamed.CalibrationHintListener;
import unnamed.UpdateLaterListener;
import unnamed.UpdateNowListener;
import unnamed.AddGuestCameraCancelListener;
import unnamed.AddGuestCameraContinueListener;
import unnamed.AddCameraConfirmListener;
import unnamed.VideoRestartTask;
import unnamed.CameraRegisterCallback;
import unnamed.NoInternetListener;
import unnamed.VideoCountdownTimer;
import unnamed.MacWarningCancelListener;
import unnamed.MacWarningOkListener;
import unnamed.RebootCountdownTimer;
import unnamed.DelayedCheckTask;

/**
 * Full-screen video activity for one camera stream. It owns the device connector, the freeze
 * monitor, the bit-rate controller, calibration controls and the video countdown. The connector,
 * the message handler, the monitor and the bit-rate state are static, so they survive when the
 * activity is recreated.
 */
public class StreamCameraActivity extends LookitActivity implements SurfaceHolder.Callback,
        CameraSettingButtonListener {

    public static final String TAG = "StreamCameraActivity";
    public static final boolean ENABLE_AUTO_TEST = false;
    /**
     * Read from preferences in onCreate. It is the prefix of the per-camera preference files that
     * hold the calibration tilt values, which stopStream, calibrationDidEnd, onDestroy and
     * openAddCamera clear, so it must be set before any of them runs.
     */
    public static String cameraSerialNumber = "serial not found";
    /**
     * Set from each system-info report. It chooses the starting bit rate in setThroughPutData and
     * the upper limits in BitRateController.onFrameDecoded.
     */
    public static boolean gen1Camera = true;
    /**
     * Cleared in every onCreate, so the first throughput report after a recreation starts the
     * monitor again and sends the starting bit rate again.
     */
    public static boolean throughPutInitialized;
    public static WifiManager wifiManager;
    /**
     * Holds 1 or 0 as set by the system-info handler from the per-camera mirroring preference, and
     * is passed on to RtpReceiver.
     */
    public static int reverseMode;
    /**
     * The connector, handler and monitor are shared by every instance; onCreate points the handler
     * and the monitor at the newest activity instead of rebuilding them.
     */
    public static DeviceConnector deviceConnector;
    public static VideoMonitor monitor;
    public static ActivityHandler messageHandler;
    /**
     * The starting rate for gen1 cameras, written by setThroughPutData as the single byte that
     * setBitRate sends. onCreate lowers it to 30 for one device model.
     */
    public static byte defaultBitRate = 45;
    public static boolean bitRateControl;
    public static long averageRate;
    /**
     * The last rate actually written to the camera. setBitRate compares against it and skips a
     * write that would send the same value again.
     */
    public static int bitRate = 35;
    public static final String EXTRA_DEVICE_ADDRESS = "device_address";
    public static final int ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE = 5469;
    public static String pendingSerial;
    public static String pendingPhoneIndex;
    /**
     * A countdown separate from the instance field videoTimer; cancelCountdown, startActivity and
     * streamDidStop cancel it and clear the reference.
     */
    public static CountDownTimer videoCountdownTimer;
    public static BitRateController bitRateController = new BitRateController();
    public SurfaceView videoSurface;
    public boolean wifiWasEnabled;
    public boolean transmitterAlertHidden = false;
    public boolean startingActivity = false;
    public boolean receiverRegistered = false;
    /**
     * onCreate overwrites this from the stored mustCalibrate flag before initViews reads it to
     * show or hide the calibration controls.
     */
    public boolean calibrationPending = true;
    public boolean mustCalibrate;
    public boolean transmitterAlertShown;
    public BluetoothSocket bluetoothSocket;
    /**
     * Starts at 1 in each new instance, so onCreate reads calibrationPending from preferences on
     * every creation, including recreations.
     */
    public int launchCount = 1;
    public Button confirmCalibrationButton;
    public TextView videoTimeLabel;
    /**
     * Countdown length in milliseconds. On a fresh start it comes from timerValue seconds; on
     * recreation it comes from the bundle; extendVideoTimer grows it.
     */
    public long videoTimerCountdown = 0;
    public long timerStart = 0;
    public int throughPutCounter = 0;
    public int orientation;
    public boolean videoTimerRunning;
    /**
     * Four permits. The same semaphore is passed to the login checks, and startActivity waits
     * until all four can be taken before it navigates.
     */
    public Semaphore semaphore = new Semaphore(4);
    public AlertDialog guestDialog;
    public TextView dataRateLabel;
    public LinearLayout dataRateContainer;
    /**
     * Set when Wi-Fi was turned off for a known camera, and saved in the bundle so that a
     * recreated screen turns Wi-Fi off again right away.
     */
    public boolean shouldDisableWifi = false;
    public boolean showAddCameraAlert = false;
    //  version control handling
    public LinearLayout updateLayout;
    public ImageButton rotateUpButton;
    public ImageButton rotateDownButton;
    public ImageButton upButton;
    public ImageButton downButton;
    public boolean mustResetCamera;
    public CountDownTimer videoTimer;
    public boolean shouldRestartTimer;
    public boolean addingCamera;
    public boolean killOnDestroy;
    public Camera pendingCamera;
    public AlertDialog cameraDialog;
    public ArrayList<Camera> localCameras;
    public ArrayList<Camera> guestCameras;
    public String systemInfoText;
    public AlertDialog addCameraDialog;
    public AlertDialog noCameraDialog;
    public ImageView menuButton;

    //  Calibration handling
    public CalibrateGridLines calibrationGrid;
    /**
     * angle, lineLength and move hold the calibration tilt. A fresh start sets angle 17 and
     * lineLength -17 and move 0; a recreation restores all three from the bundle.
     */
    public int angle;
    public int lineLength;
    public int move;
    public final int minAngleLimit = -15;
    public final int minTimerValue = 30;
    public final int moveStep = 5;
    /**
     * The four tasks keep this activity and reach the arrow-button touch listeners through the
     * static getters near the end of the class.
     */
    public Runnable rotateUpTask = new RotateUpTask(this);
    public Runnable rotateDownTask = new RotateDownTask(this);
    public Runnable moveUpTask = new MoveUpTask(this);
    public Runnable moveDownTask = new MoveDownTask(this);
    /**
     * Registered in onStart and unregistered in onStop; receiverRegistered keeps onStop from
     * removing it twice.
     */
    public BroadcastReceiver screenReceiver = new ScreenStateReceiver(this);
    public boolean videoShowing;
    public boolean calibrating = false;
    /**
     * Timer length in seconds, read from preferences with 45 as the default, and turned into
     * videoTimerCountdown in onCreate.
     */
    public int timerValue;

    /**
     * "APP" when there is no launch_mode extra. The favourite-camera connect, the transmitter
     * prompt and the no-camera prompt occur only in that mode.
     */
    public String launchMode;
    public AlertDialog macWarningDialog;

    /**
     * A static nested handler that holds only a weak reference, so a queued message neither keeps
     * a destroyed activity alive nor reaches it; such a message is dropped.
     */
    private static class ActivityHandler extends Handler {

        public WeakReference<StreamCameraActivity> activityRef;

        public ActivityHandler(StreamCameraActivity aRef) {
            this.activityRef = new WeakReference<>(aRef);
        }

        /**
         * Used by onCreate when the handler already exists, so that messages from a connector
         * built by an earlier instance reach the current one.
         */
        public void replaceActivity(StreamCameraActivity aRef) {
            this.activityRef.clear();
            this.activityRef = new WeakReference<>(aRef);
        }

        @Override
        public void handleMessage(Message msg) {

            StreamCameraActivity activity = this.activityRef.get();

            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case 1: // connection state change
                    Utils.log("MESSAGE_STATE_CHANGE: " + msg.arg1);
                    // arg1 is the connector's new state; STATE_NONE means the camera is not
                    // connected.
                    if (msg.arg1 == DeviceConnector.STATE_NONE) {
                        Log.d(TAG, "[handleMessage] - Camera not connected");
                        // openSideMenu and openFirmwareUpdate set addingCamera before they stop
                        // the stream, so a disconnect they cause leaves this screen open.
                        if (!activity.addingCamera) {
                            Log.d(TAG, "[handleMessage] - Stopping activity");
                            // streamDidStop runs before finish so that timers, the monitor and the
                            // bit-rate timer stop and Wi-Fi is restored even if onDestroy comes
                            // later.
                            activity.streamDidStop();
                            activity.finish();

                            // The static instance is null when the map screen was never opened
                            // or is closed. The catch keeps that from breaking the disconnect path.
                            try {
                                GoogleMapsActivity.instance.finish();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                case 6: // throughput data received

                    //**************************Data rate**********************************
                    ThroughPutData data = (ThroughPutData) msg.obj;
                    // A report that arrives while the screen is closing stops the connector
                    // instead of touching views that are going away.
                    if (activity.isFinishing()) {
                        activity.stopStream();
                        return;
                    }
                    // throughPutInitialized stays false only until setThroughPutData runs below,
                    // so the monitor starts on the first report after each onCreate.
                    if (!isThroughPutInitialized()) {
                        activity.startMonitor();
                    }
                    activity.setThroughPutData(data);
                    // While calibration is required, every report enters calibration mode again,
                    // and the video countdown does not start.
                    if (activity.mustCalibrate) {
                        activity.calibrationDidBegin();
                    } else {
                        // shouldRestartTimer is cleared at once so that later reports in the same
                        // session do not restart the countdown. Its stored copy is removed too,
                        // because onCreate reads it back from preferences.
                        if (!activity.addingCamera && activity.shouldRestartTimer) {
                            Log.d(TAG, "[handleMessage] - Launching timer video");
                            activity.shouldRestartTimer = false;
                            activity.videoShowing = true;
                            SharedPreferences.Editor editor = activity.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE).edit();
                            editor.remove("shouldRestartTimer");
                            editor.apply();
                            // For example, a countdown of 45000 ms runs 45 one-second ticks of
                            // VideoCountdownTimer.
                            activity.startVideoTimer(activity.videoTimerCountdown);
                        } else if (!activity.addingCamera && activity.shouldRestartTimer) {
                            Log.d(TAG, "[handleMessage] - Launching timer video");
                        }
                    }
                    break;

                case 7: // camera system info
                    RvcSystemInfo rvcSystemInfo = (RvcSystemInfo) msg.obj;
                    // The generation is stored statically first, because the
                    // LookitCameraSystemInfo built below takes its gen1 flag from isGen1Camera.
                    setGen1Camera(rvcSystemInfo.isGen1);
                    Log.d(TAG, "[handleMessage] - System info = " + rvcSystemInfo.toString());
                    Utils.log(rvcSystemInfo.toString());
                    Log.d(TAG, "is gen1 camera: " + isGen1Camera());
                    Utils.log(getDeviceName());

                    activity.systemInfoText = rvcSystemInfo.toString();
                    LookitCameraSystemInfo lookitCameraSystemInfo = new LookitCameraSystemInfo(
                            activity.systemInfoText);
                    lookitCameraSystemInfo.setIsGen1(StreamCameraActivity.isGen1Camera());
                    LookitCameraSystemInfoHelper.store(activity,
                            lookitCameraSystemInfo,
                            AuthenticationManager.getInstance().getUserId());

                    // An all-FF address does not identify a camera, so this branch skips the
                    // known-camera, guest, Wi-Fi and mirroring steps.
                    if (lookitCameraSystemInfo.getMacAddress().equals("FF:FF:FF:FF:FF:FF")) {
                        Log.d(TAG, "Camera mac address is corrupted: " +
                                lookitCameraSystemInfo.getMacAddress() + " - will reboot camera and notify user");
                        LWRvcLeService leService = LookitActivity.leService;
                        // Only with a live BLE link can the user be offered the system reset.
                        if (leService != null
                                && leService.getConnectionState() == BluetoothProfile.STATE_CONNECTED) {
                            Log.d(TAG, "[FF mac] - BLE connected - reset system");
                            activity.showMacWarningDialog();
                        } else {
                            Log.d(TAG, "[FF mac] - BLE not connected");
                            activity.connectToCamera(lookitCameraSystemInfo.getMacAddress(), false);
                            activity.scheduleDelayedCheck();
                        }
                    } else {
                        LookitCameraSystemInfoHelper.store(activity,
                                lookitCameraSystemInfo,
                                AuthenticationManager.getInstance().getUserId());

                        activity.showUpdateBanner(lookitCameraSystemInfo.getMacAddress());

                        // Reloads both camera lists from storage so that handleCameraFound
                        // compares against current data; this may also show the no-camera prompt.
                        activity.retrieveLocalCameras(AuthenticationManager.getInstance().getUserId());

                        String cameraPhoneIndex = lookitCameraSystemInfo.getCameraPhoneIndex();
                        // True when the MAC is already in the owner or guest list, or when the
                        // index is a guest index ending in f and no guests are stored. Otherwise
                        // it may have opened an add prompt.
                        boolean cameraKnown = activity.handleCameraFound(lookitCameraSystemInfo.getMacAddress(),
                                cameraPhoneIndex, activity.localCameras);
                        if (cameraKnown) {
                            Log.d(TAG, "+++++++++++++++ Not trying to add camera");
                            // Wi-Fi is turned off only for a known camera with no prompt or reset
                            // pending and no camera being added, and only if Wi-Fi was on at
                            // creation. shouldDisableWifi records this for recreation.
                            if (!activity.transmitterAlertShown) {
                                if (!activity.mustResetCamera) {
                                    if (!activity.addingCamera) {
                                        if (activity.wifiWasEnabled) {
                                            Log.d(TAG, "isWifiEnabled - handleMessage: " + activity.wifiWasEnabled);
                                            activity.shouldDisableWifi = true;
                                            callDisableWifi();
                                        }
                                    }
                                }
                            }
                        }
                        Log.d(TAG, "camera phone index: " + lookitCameraSystemInfo.getCameraPhoneIndex());
                        // Phone indexes that end in 0 mark the owner's phone, and only then are
                        // the stored guest users matched to the model's guest count.
                        if (cameraPhoneIndex.endsWith("0")) {
                            int result = activity.syncGuestUsers(lookitCameraSystemInfo.getCameraPhoneIndex(),
                                    lookitCameraSystemInfo.getMacAddress());
                            if (result > 0) {
                                Log.d(TAG, "Guests are not saved");
                                Log.d(TAG, "number of saved guests: " + result);
                            }
                        }
                        String cameraSerialNumber = lookitCameraSystemInfo.getMacAddress();
                        // Mirroring is a per-camera setting keyed by MAC. It is stored statically
                        // and handed to the receiver as 1 or 0.
                        setReverseMode(activity.isReverseModeEnabled(cameraSerialNumber) ? 1 : 0);

                        Log.d(TAG, "[handleMessage] - set mirroring flag: " + getReverseMode());
                        RtpReceiver.setReverseMode(StreamCameraActivity.getReverseMode());
                    }
                    // This runs for both branches. The banner appears only for a gen1 camera whose
                    // firmware is outdated and has no reminder date still in the future.
                    Camera camera = activity.findConnectedCamera();
                    if (camera != null && StreamCameraActivity.checkFirmwareUpdate(activity,
                            lookitCameraSystemInfo,
                            camera,
                            StreamCameraActivity.isGen1Camera())) {
                        activity.updateLayout.setVisibility(View.VISIBLE);
                    }

                    break;
                case 8: // transmitter button F1
                    Log.d(TAG, "[handleMessage] - MESSAGE_RVC_BUTTON_F1 ");
                    activity.openGoogleMaps();
                    break;
                case 9: // transmitter button F2
                    Log.d(TAG, "[handleMessage] - MESSAGE_RVC_BUTTON_F2 ");
                    activity.openGoogleMaps();
                    break;
                case 10: // video frame decoded
                    Log.d(TAG, "[handleMessage] - Video Decoded");
                    // Each decoded frame marks the monitor's pending check, so the next one-second
                    // tick counts the video as live, and re-arms the bit-rate timer.
                    getMonitor().requestCheck();
                    StreamCameraActivity.bitRateController.onFrameDecoded();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Watchdog for stalled video on its own thread. Each second it looks at whether a decoded
     * frame was reported since the last tick and posts MonitorShowTask or MonitorHideTask to the
     * UI thread of the attached activity.
     */
    public class VideoMonitor implements Runnable {
        public StreamCameraActivity activity = null;
        public boolean running = false;
        public boolean pendingCheck = false;
        public boolean frozen = false;
        public Thread monitorThread = null;

        /**
         * A newly attached activity starts paused. Checks resume only when the first throughput
         * report calls start.
         */
        public void attach(StreamCameraActivity _activity) {
            activity = _activity;
            stop();
        }

        public void start() {
            running = true;
            // A thread is created only while monitorThread is null. After that, start and stop
            // just flip running, which pauses and resumes the same loop.
            if (monitorThread == null) {
                monitorThread = new Thread(this);
                Log.d(getLogTag(), "Video running ..... monitor started");
                monitorThread.start();
            }
        }

        public void stop() {
            running = false;
        }

        @Override
        public void run() {
            Log.d(getLogTag(), "Video running ..... Started");
            // The loop has no exit; when running is false the ticks do nothing except sleep.
            while (true) {
                if (running) {
                    // No frame since the last tick and frozen not set: the show task is posted. A
                    // frame since the last tick: the flag is cleared, and the hide task is posted
                    // only if frozen is set.
                    if (!pendingCheck) {
                        if (!frozen)
                            activity.runOnUiThread(new MonitorShowTask(this));
                    } else {
                        pendingCheck = false;
                        if (frozen)
                            activity.runOnUiThread(new MonitorHideTask(this));
                    }
                }
                try {
                    // The tick length sets how long decoding may pause before the show task is
                    // posted: between one and two seconds, depending on where the last frame fell
                    // within the tick.
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void requestCheck() {
            pendingCheck = true;
        }
    }

    /**
     * If the model already starts with the manufacturer, only the model is used. For example,
     * manufacturer "maker" with model "maker M1" gives "Maker M1", and with model "M1" it gives
     * "Maker M1".
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeFirst(model);
        } else {
            return capitalizeFirst(manufacturer) + " " + model;
        }
    }

    public static String capitalizeFirst(String s) {
        // null or empty input gives an empty string. Input that already starts with an upper-case
        // letter is returned unchanged.
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        }
        return Character.toUpperCase(first) + s.substring(1);
    }

    public static void setBitRate(byte newRate) {
        // Writes one byte holding the new rate to the camera. When no connector exists nothing is
        // sent and the cached bitRate keeps its old value, so the next call with the same value
        // tries again.
        if (bitRate != newRate) {
            if (deviceConnector != null) {
                byte[] buffer = new byte[1];
                buffer[0] = newRate;
                Log.d(TAG, "Set bitrate to:" + buffer[0] + " (10kbps");
                bitRate = newRate;
                deviceConnector.write(buffer);
            }
        }
    }

    @Override
    public void calibrationDidBegin() {
        Log.d(TAG, "[calibrationDidBegin] - Calibration ended");
        // Each control is brought to the front so that it sits above the video surface and the
        // grid.
        confirmCalibrationButton.setVisibility(View.VISIBLE);
        confirmCalibrationButton.bringToFront();
        rotateUpButton.setVisibility(View.VISIBLE);
        rotateUpButton.bringToFront();
        rotateDownButton.setVisibility(View.VISIBLE);
        rotateDownButton.bringToFront();
        upButton.setVisibility(View.VISIBLE);
        upButton.bringToFront();
        downButton.setVisibility(View.VISIBLE);
        downButton.bringToFront();
        // The grid switches into calibration mode, and calibrating keeps the same state for this
        // activity.
        calibrationGrid.setInCalibrationMode(true);
        calibrating = true;
    }

    @Override
    public void calibrationDidEnd() {
        Log.d(TAG, "[calibrationDidEnd] - Calibration ended");
        calibrationGrid.setInCalibrationMode(false);
        confirmCalibrationButton.setVisibility(View.GONE);
        rotateUpButton.setVisibility(View.GONE);
        rotateDownButton.setVisibility(View.GONE);
        upButton.setVisibility(View.GONE);
        downButton.setVisibility(View.GONE);
        // The stored flag is removed because onCreate reads mustCalibrate from it; without this,
        // the next launch would calibrate again.
        SharedPreferences.Editor editor = this.getSharedPreferences(
                "\"LookitPreferences\"", Context.MODE_PRIVATE).edit();
        editor.remove("mustCalibrate");
        editor.apply();
        SharedPreferences prefForTiltAngles;
        // The tilt values in the per-camera files named from cameraSerialNumber are cleared too.
        prefForTiltAngles = this.getSharedPreferences(cameraSerialNumber + "prefAngles", Context.MODE_PRIVATE);
        prefForTiltAngles.edit().remove("angle").apply();
        prefForTiltAngles.edit().remove("lineLength").apply();
        SharedPreferences prefForTiltMotion;
        prefForTiltMotion = this.getSharedPreferences(cameraSerialNumber + "prefMotion", Context.MODE_PRIVATE);
        prefForTiltMotion.edit().remove("move").apply();
        prefForTiltMotion.edit().remove("gridbottom").apply();
        // Both flags are cleared before the restart prompt, so throughput reports that arrive
        // meanwhile start the countdown instead of calibration.
        mustCalibrate = false;
        calibrationPending = false;
        showRestartDialog();
    }

    @Override
    public void onAttachedToWindow() {
        Window mainWindow = getWindow();
        // Lets the video appear over the lock screen, turn the screen on, and keep it on while
        // this window is shown.
        mainWindow.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        mainWindow.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
    }

    @Override
    public void onBackPressed() {
        // The connector is stopped before the default back handling finishes the activity.
        stopStream();
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Log.d(TAG, "[onCreate] - creating " + TAG);

        super.onCreate(savedInstanceState);

        // firstRun is true on the first creation after onDestroy, which sets it back to true. Only
        // then is the current Wi-Fi state written to this file.
        SharedPreferences preferencesForWifi = getSharedPreferences("wifiPref", MODE_PRIVATE);
        if (preferencesForWifi.getBoolean("firstRun", true)) {
            WifiManager manager = (WifiManager) getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            if (manager != null) {
                SharedPreferences.Editor editor = preferencesForWifi.edit();
                editor.putBoolean("firstRun", false);
                editor.putBoolean("wifiStatus", manager.isWifiEnabled());
                editor.apply();
            }
        }

        setContentView(R.layout.activity_stream_camera);

        // On Android 10 and later, a logged-in user without overlay permission gets the overlay
        // prompt here.
        checkPermission();

        throughPutInitialized = false;

        orientation = getResources().getConfiguration().orientation;

        // addingCamera and shouldRestartTimer come from preferences so that they survive the
        // process. onDestroy stores shouldRestartTimer as true when the screen goes without
        // killing the app.
        addingCamera = this.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE)
                .getBoolean("addingCamera", false);

        shouldRestartTimer = this.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE)
                .getBoolean("shouldRestartTimer", false);

        hideNavigationAndStatusBar();

        // The handler is made once and then pointed at each new instance.
        if (messageHandler == null) {
            messageHandler = new ActivityHandler(this);
        } else {
            messageHandler.replaceActivity(this);
        }
        boolean running = isServiceRunning(VideoWakeUpService.class);
        if (!running) {
            Utils.log("Wakeup service is not running, start it");
            Intent intent = new Intent(this, VideoWakeUpService.class);
            startService(intent);
        }

        final Bundle extras = getIntent().getExtras();

        // Falls back to "APP" when there are no extras or no launch_mode extra.
        launchMode = extras != null ? extras.getString("launch_mode", "APP") :
                "APP";


        // On a fresh start the flags come from preferences and the Wi-Fi state from the system. On
        // a recreation they come from the bundle written by onSaveInstanceState.
        if (savedInstanceState == null) {
            transmitterAlertShown = false;
            // Forced to true so that the first throughput report starts the countdown.
            shouldRestartTimer = true;
            mustResetCamera = this.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE)
                    .getBoolean("mustResetCamera", false);
            mustCalibrate = this.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE)
                    .getBoolean("mustCalibrate", false);
            move = 0;
            angle = 0;
            lineLength = 0;
            WifiManager manager = (WifiManager) getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);

            try {
                if (manager != null) {
                    wifiWasEnabled = manager.isWifiEnabled();
                }
                Log.d(TAG, "isWifiEnabled - savedInstance null: " + wifiWasEnabled);

            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }

            this.timerValue = this.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE)
                    .getInt("timerValue", 45);

            // timerValue in seconds: 45 gives 45000 ms; 30 to 60 gives value × 1000, for example
            // 50 gives 50000 ms; any other value leaves the countdown at its default of 0.
            if (timerValue == 45) {
                videoTimerCountdown = 45000L;
            } else if (timerValue >= minTimerValue && timerValue <= 60) {
                videoTimerCountdown = timerValue * 1000;
            }
            // These replace the zeros set above, so calibration starts from angle 17 and line
            // length -17.
            angle = 17;
            lineLength = -17;
            showAddCameraAlert = false;
        } else {
            Log.d(TAG, "[onCreate] - savedInstanceSate not null");
            launchMode = savedInstanceState.getString("launch_mode");
            videoTimerCountdown = savedInstanceState.getLong("videoTimerCountdown");
            Log.d(TAG, "[onCreate] - Retrieved previous countdown value : " + videoTimerCountdown);
            move = savedInstanceState.getInt("move");
            angle = savedInstanceState.getInt("angle");
            lineLength = savedInstanceState.getInt("lineLength");
            wifiWasEnabled = savedInstanceState.getBoolean("isWifiEnabled");

            shouldDisableWifi = savedInstanceState.getBoolean("shouldDisableWifi");
            // Wi-Fi had been turned off for a known camera before recreation. onStop and onDestroy
            // restored it, so it is turned off again here.
            if (shouldDisableWifi) {
                disableWifi();
            }

            Log.d(TAG, "isWifiEnabled - savedInstance NOT null: " + wifiWasEnabled);

            showAddCameraAlert = savedInstanceState.getBoolean("showAddCameraAlert");
        }

        // launchCount is 1 in every fresh instance, so this reads the stored calibration flag on
        // each creation and then moves the counter past 1.
        if (launchCount == 1) {
            calibrationPending = this.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE)
                    .getBoolean("mustCalibrate", false);
            launchCount++;
        }

        // Calibration is locked to either landscape direction.
        if (mustCalibrate) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

        // The static manager is fetched once from the application context and reused by enableWifi
        // and disableWifi.
        if (wifiManager == null) {
            wifiManager = (WifiManager) getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
        }

        if (getDeviceName().equals("LGE LG-H812")) {
            defaultBitRate = 30;
        }
        // One static monitor is reused. attach points it at this activity and pauses it until the
        // first throughput report starts it.
        if (monitor == null)
            monitor = new VideoMonitor();
        monitor.attach(this);

        // The serial must be read before initViews and before any clearing of tilt values, because
        // those preference file names are built from it.
        cameraSerialNumber = this.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE)
                .getString("currentCameraSerialNumber", "serial not found");
        // initViews depends on calibrationPending and launchMode set above. It also looks up the
        // update banner that system-info messages use.
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Log.d(TAG, "[onDestroy] - Destroying " + TAG);
        SharedPreferences prefForTiltAngles;
        // The tilt values are stored per camera and are cleared when the screen is destroyed.
        prefForTiltAngles = this.getSharedPreferences(cameraSerialNumber + "prefAngles", Context.MODE_PRIVATE);
        prefForTiltAngles.edit().remove("angle").apply();
        prefForTiltAngles.edit().remove("lineLength").apply();
        SharedPreferences prefForTiltMotion;
        prefForTiltMotion = this.getSharedPreferences(cameraSerialNumber + "prefMotion", Context.MODE_PRIVATE);
        prefForTiltMotion.edit().remove("move").apply();
        SharedPreferences.Editor editor = getSharedPreferences(
                "wifiPref", MODE_PRIVATE).edit();
        // Resetting firstRun makes the next onCreate record the Wi-Fi state again.
        editor.putBoolean("firstRun", true);
        editor.apply();
        //restore wifi state
        Log.d(TAG, "isWifiEnabled - onDestroy: " + wifiWasEnabled);

        // Wi-Fi goes back to the state recorded at creation, whether that was on or off.
        StreamCameraActivity.this.enableWifi();

        // The app is killed only when the screen is finishing, not because another screen was
        // started, and only after video was shown. Otherwise the next creation is told to restart
        // the countdown, and the stream timing is stopped.
        if (StreamCameraActivity.this.isFinishing() && !startingActivity
                && videoShowing && (BaseAppCompatActivity.videoShown || killOnDestroy)) {
            this.closeSocket();
            LookitApplicationKiller.killApplication(this);
            editor = getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE).edit();
            editor.remove("mustCalibrate");
            editor.apply();
        } else {
            editor = getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE).edit();
            editor.putBoolean("shouldRestartTimer", true);
            editor.apply();
            streamDidStop();
        }
        // An open MAC warning is dismissed so that it does not outlive the activity's window.
        if (macWarningDialog != null) {
            macWarningDialog.dismiss();
        }
    }

    public final void enableWifi() {

        Log.d(TAG, "isWifiEnabled - enableWifi: " + wifiWasEnabled);
        // Sets the radio to whatever wifiWasEnabled says, so this can also turn Wi-Fi off.
        // wifiManager must have been set in onCreate.
        if (wifiWasEnabled) {
            wifiManager.setWifiEnabled(true);
        } else {
            wifiManager.setWifiEnabled(false);
        }
    }

    public static void callDisableWifi() {
        // A static entry point for the handler, which has no activity-bound way to call
        // disableWifi.
        disableWifi();
    }

    @Override
    public void onResume() {
        super.onResume();

        hideNavigationAndStatusBar();
        // A user who is not logged in goes to the login screen. Otherwise the transmitter prompt
        // is shown, and only if that prompt is not shown does the one-time timer hint appear.
        if (!AuthenticationManager.getInstance().isLoggedIn(this, semaphore)) {
            openLogin();
        } else {
            boolean transmitterAlertDisplayed = displayTransmitterAlert();
            if (!transmitterAlertDisplayed) {
                showVideoTimerHint();
            }
        }

        // The remaining-time label is cleared until the countdown's next tick fills it.
        videoTimeLabel.setText("");

        // After a recreation, the add-camera prompt is reopened from the static pending serial and
        // index, unless this instance already has that dialog.
        if (showAddCameraAlert && addCameraDialog == null) {
            if (pendingSerial != null && !pendingSerial.equals("")) {
                showAddCameraDialog(pendingSerial, pendingPhoneIndex);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.d(TAG, "[onSaveInstanceState] - Saving activity state");
        // Each key written here is read back in onCreate's restore branch, so a new field needs a
        // matching line in both places.
        outState.putString("launch_mode", launchMode);
        outState.putLong("videoTimerCountdown", videoTimerCountdown);
        outState.putInt("move", move);
        outState.putInt("angle", angle);
        outState.putInt("lineLength", lineLength);
        Log.d(TAG, "isWifiEnabled - onSaveInstanceState: " + wifiWasEnabled);
        outState.putBoolean("isWifiEnabled", wifiWasEnabled);

        outState.putBoolean("shouldDisableWifi", shouldDisableWifi);
        outState.putBoolean("showAddCameraAlert", showAddCameraAlert);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // killOnDestroy is cleared each time the screen starts; setKillOnDestroy can set it later
        // for onDestroy to see.
        killOnDestroy = false;
        this.registerReceiver(screenReceiver, createScreenFilter());
        receiverRegistered = true;

        try {
            // A failure while binding the BLE service is only logged; the screen keeps running
            // without it.
            this.registerBleService();
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    @Override
    public void onStop() {
        super.onStop();

        Log.d(TAG, "isWifiEnabled - onStop: " + wifiWasEnabled);
        // Wi-Fi is restored as soon as the screen is hidden; a recreation turns it off again
        // through shouldDisableWifi.
        StreamCameraActivity.this.enableWifi();

        Utils.log("Activity stop 99");
        if (monitor != null) {
            monitor.stop();
        }
        // Marks the countdown to restart when the next throughput report arrives after the screen
        // returns.
        shouldRestartTimer = true;
        this.unregisterBleService();
        try {
            if (receiverRegistered) {
                this.unregisterReceiver(screenReceiver);
                receiverRegistered = false;
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // A DelayedStopTask runs one second later on the looper of the calling thread.
        new Handler().postDelayed(new DelayedStopTask(StreamCameraActivity.this), 1000);
        SharedPreferences.Editor editor = this.getSharedPreferences(
                "\"LookitPreferences\"", Context.MODE_PRIVATE).edit();
        // Clearing streamStartedByApp lets connectToFavouriteCamera connect again the next time
        // initViews runs.
        editor.remove("streamStartedByApp");
        editor.apply();
    }

    public static void disableWifi() {
        // Static and checked for null, because the handler can call it through callDisableWifi
        // before any onCreate has set the manager.
        if (wifiManager != null) {
            Utils.log("+++++++++++++++++++++++++++++++++++   Disable wifi ++++++++++++++++++++++++++++++++++++");
            wifiManager.setWifiEnabled(false);
        }
    }

    /**
     * Clears the calibration flag and the tilt values, then stops the connector. Returns true when
     * a connector existed; the static reference stays set, so the null check in onActivityResult
     * still sees it.
     */
    public boolean stopStream() {
        Log.d(TAG, "[stopStream] - Stopping stream");
        SharedPreferences.Editor editor = this.getSharedPreferences(
                "\"LookitPreferences\"", Context.MODE_PRIVATE).edit();
        editor.remove("mustCalibrate");
        editor.apply();
        SharedPreferences prefForTiltAngles;
        prefForTiltAngles = this.getSharedPreferences(cameraSerialNumber + "prefAngles", Context.MODE_PRIVATE);
        prefForTiltAngles.edit().remove("angle").apply();
        prefForTiltAngles.edit().remove("lineLength").apply();
        SharedPreferences prefForTiltMotion;
        prefForTiltMotion = this.getSharedPreferences(cameraSerialNumber + "prefMotion", Context.MODE_PRIVATE);
        prefForTiltMotion.edit().remove("move").apply();
        if (deviceConnector != null) {
            deviceConnector.stop();
            return true;
        } else {
            return false;
        }

    }

    /**
     * Stops the timing parts without touching the connector: both countdowns, the monitor and the
     * bit-rate timer. It also restores Wi-Fi.
     */
    public void streamDidStop() {

        if (videoTimer != null) {
            Log.d(TAG, "[streamDidStop] - Stopping timer");
            videoTimer.cancel();
        }

        Log.d(TAG, "isWifiEnabled - onStop: " + wifiWasEnabled);
        StreamCameraActivity.this.enableWifi();

        if (monitor != null) {
            monitor.stop();
        }
        StreamCameraActivity.bitRateController.cancelTimer();

        videoTimer = null;
        videoTimerRunning = false;

        if (videoCountdownTimer != null) {
            videoCountdownTimer.cancel();
        }
        videoCountdownTimer = null;

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Utils.log("Surface touched.... setting up player");
        // The receiver gets the surface first. The connector is then set up only if the Bluetooth
        // adapter is ready.
        RtpReceiver.setup(videoSurface);

        Utils.log("Video Screen Size:" + videoSurface.getLayoutParams().width + "x" + videoSurface.getLayoutParams().height);
        if (isAdapterReady()) {
            Utils.log("Surface touched.... making connection");
            this.setupConnector();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    public void setupConnector() {

        try {
            // Removing the sticky event means the socket is used only once. A later call finds
            // null, and no connector is made.
            bluetoothSocket = EventBus.getDefault().removeStickyEvent(BluetoothSocket.class);
            if (bluetoothSocket != null) {
                Utils.log("Making connector");
                // The connector posts to the static handler, and the shared video counters are
                // reset before the socket is handed over.
                deviceConnector = new DeviceConnector(messageHandler);
                BaseAppCompatActivity.videoCnt = 0;
                BaseAppCompatActivity.videoShown = false;
                deviceConnector.connected(bluetoothSocket);
            }
            Log.d(TAG, "[setupConnector] - Socket null, no connection established");
        } catch (IllegalArgumentException e) {
            Utils.log("setupConnector failed: " + e.getMessage());
        }
    }

    @Override
    public void updateUiForCameraConnected(String serialNumber) {
        // streamStartedByApp tells connectToFavouriteCamera not to connect again on the next
        // initViews.
        SharedPreferences.Editor editor = this.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE).edit();
        editor.putBoolean("streamStartedByApp", true);
        editor.apply();

        // Video is requested over BLE only when no countdown is running.
        if (!videoTimerRunning) {
            leService.startVideo();
        }
    }

    public void videoStarted() {
        Utils.log("****************** Video restarts ****************");
        runOnUiThread(new VideoRestartTask(this));
    }

    public void videoStopped() {
        Utils.log("****************** Video freezes ****************");
        // Prepares a looper for a calling thread that has none. The freeze task itself runs on the
        // UI thread, and a BadTokenException from a window that is gone is only logged.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        try {
            runOnUiThread(new VideoFreezeTask(this, this));
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
    }

    public final void closeSocket() {
        try {
            // Closes only the socket this instance took in setupConnector; an IOException is
            // logged.
            if (bluetoothSocket != null) {
                bluetoothSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public final void cancelVideoTimer() {
        // Clearing the reference lets startVideoTimer and streamDidStop tell that no countdown is
        // active.
        if (videoTimer != null) {
            videoTimer.cancel();
            videoTimer = null;
        }
    }

    @Override
    public void startActivity(Intent intent) {

        try {
            // Waits up to 3 s for all four permits and gives them back only if it got them.
            // Navigation goes ahead after the timeout anyway.
            if (this.semaphore.tryAcquire(4, 3, TimeUnit.SECONDS)) {
                this.semaphore.release(4);
            }
            // startingActivity stops onDestroy from killing the app when this screen closes
            // because of navigation. Timers stop and BLE is unbound after the new screen is
            // started.
            startingActivity = true;
            this.cancelVideoTimer();
            cancelCountdown();
            super.startActivity(intent);
            this.unregisterBleService();

        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public final void openAddCamera() {
        // The tilt values for the current camera are cleared before the tutorial for a new camera
        // opens.
        SharedPreferences prefForTiltAngles = this.getSharedPreferences(cameraSerialNumber + "prefAngles", Context.MODE_PRIVATE);
        prefForTiltAngles.edit().remove("angle").apply();
        prefForTiltAngles.edit().remove("lineLength").apply();
        this.getSharedPreferences(cameraSerialNumber + "prefMotion", Context.MODE_PRIVATE)
                .edit().remove("move").apply();
        startActivity(new Intent(this, PrepareNewCameraTutorialActivity.class));
    }

    public void openSideMenu() {
        // addingCamera keeps the disconnect caused by stopStream from finishing this screen.
        addingCamera = true;
        stopStream();
        // When the wake-up service is not running, an alarm starts it again after 5 s.
        if(!isServiceRunning(VideoWakeUpService.class)){
            startWakeupAlarm();
        }
        Intent intent = new Intent(this, SideMenuActivity.class);
        intent.putExtra("shouldOpenMenu", true);
        intent.putExtra("shouldReturnToStream", true);
        startActivity(intent);
    }

    public void openLogin() {
        Intent loginIntent = new Intent(this, AuthenticationActivity.class);
        startActivity(loginIntent);
    }

    public void openGoogleMaps() {
        Intent googleMapsIntent = new Intent(this, GoogleMapsActivity.class);
        // Transmitter buttons F1 and F2 both come here through the handler.
        startActivity(googleMapsIntent);
    }

    public final void openFirmwareUpdate() {
        // Same as the side menu: addingCamera keeps the stopped stream from finishing this screen.
        addingCamera = true;
        stopStream();
        Intent intent = new Intent(this, CameraFirmwareUpdateActivity.class);
        // This is the first owner camera found among the bonded devices, and it may be null.
        intent.putExtra("camera", findConnectedCamera());
        startActivity(intent);
    }

    public final void resetSystem() {
        // The handler shows the warning that leads here only while the BLE link is connected.
        LookitActivity.leService.systemReset();
    }

    public final void showMacWarningDialog() {
        // Kept in a field so that onDestroy can dismiss it and the listeners can reach it through
        // getMacWarningDialog.
        macWarningDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.ff_mac_address_alert_msg))
                .setTitle(getString(R.string.system_information_warning))
                .setPositiveButton(getString(android.R.string.ok), new MacWarningOkListener(this))
                .setNegativeButton(getString(R.string.common_button_cancel), new MacWarningCancelListener(this))
                .create();
        macWarningDialog.show();
    }

    public final void showRebootingDialog() {
        AlertDialog rebootingDialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.ff_mac_rebooting)).create();
        rebootingDialog.show();
        // The countdown runs 3000 ms in 1000 ms ticks and gets the dialog so it can act on it.
        new RebootCountdownTimer(this, 3000L, 1000L, rebootingDialog).start();
    }

    public final void startWakeupAlarm() {
        PendingIntent service = PendingIntent.getService(this, 0, new Intent(this, VideoWakeUpService.class), 0);
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
            // RTC_WAKEUP wakes the device at the current wall-clock time plus 5000 ms to start
            // VideoWakeUpService.
            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 5000L, service);
        }
        Utils.log("Cut connection now, and start service in 5 seconds");
    }

    public void retrieveLocalCameras(String currentUserId) {
        try {
            localCameras = LookitCamerasManager.retrieveCameras(this, currentUserId);
            guestCameras = LookitGuestCamerasManager.retrieveGuestCameras(this, currentUserId);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.d(TAG, "[retrieveLocalCameras] - Unable to retrieve cameras because of previous storage logic");
            // While finishing, no conversion happens and the lists keep their earlier values,
            // which may be null.
            if (!this.isFinishing()) {
                localCameras = LookitCamerasManager.decodeCamerasFromJson(this, currentUserId);
                LookitCamerasManager.storeCameras(this, currentUserId, localCameras);
                guestCameras = LookitGuestCamerasManager.decodeGuestCamerasFromJson(this, currentUserId);
                LookitGuestCamerasManager.storeGuestCameras(this, currentUserId, guestCameras);
            }
        }
        // In app mode, a user with no owner and no guest cameras (null or empty lists) gets the
        // no-camera prompt.
        if (launchMode != null && launchMode.equals("APP")) {
            if ((localCameras == null || localCameras.size() == 0)
                    && (guestCameras == null || guestCameras.size() == 0)) {
                showNoCameraDialog();
            }
        }
    }

    public final void showNoCameraDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_no_camera_in_account, null);
        Button buttonAddCamera = (Button) dialogView
                .findViewById(R.id.add_camera_button);
        Button buttonPrevious = (Button) dialogView
                .findViewById(R.id.previous_button);
        // The add button's text takes the current theme's button colour.
        buttonAddCamera.setTextColor(ThemeManager.getInstance().getAppCurrentTheme().getButtonBackgroundColor());
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setView(dialogView);
        // Kept in a field so that the listeners can dismiss it through getNoCameraDialog.
        noCameraDialog = builder.create();
        buttonAddCamera.setOnClickListener(new AddCameraListener(this));
        buttonPrevious.setOnClickListener(new PreviousNoCameraListener(this));
        noCameraDialog.show();
    }

    /**
     * Both lists are used without null checks, so retrieveLocalCameras must have filled the lists
     * first. Owner indexes end in 0 or equal "8f"; any other index counts as a guest index.
     */
    public final boolean handleCameraFound(final String serialNumber,
                                     String cameraPhoneIndex, ArrayList<Camera> retrievedCameras) {
        // No owner cameras and an owner index: for example, index "10" records the pending camera,
        // opens the add prompt and returns false.
        if (retrievedCameras.size() == 0 && (cameraPhoneIndex.endsWith("0") || cameraPhoneIndex.equals("8f"))) {
            showAddCameraAlert = true;
            pendingSerial = serialNumber;
            pendingPhoneIndex = cameraPhoneIndex;
            showAddCameraDialog(serialNumber, cameraPhoneIndex);
            return false;
        }
        // No guest cameras and a guest index: "12" opens the guest prompt and returns false, while
        // "1f" returns true with no prompt.
        if (guestCameras.size() == 0 && !cameraPhoneIndex.endsWith("0") && !cameraPhoneIndex.equals("8f")) {
            if (!cameraPhoneIndex.endsWith("f")) {
                showAddGuestAlert(serialNumber, cameraPhoneIndex);
                return false;
            }
            return true;
        }
        //  if camera not in list ask the user if we should add it
        boolean notFound = true;
        // Both loops scan the whole list, and a match in either one clears notFound.
        for (Camera camera : retrievedCameras) {
            if (camera.getSerialNumber().equals(serialNumber)) {
                notFound = false;
            }
        }
        for (Camera camera : guestCameras) {
            if (camera.getSerialNumber().equals(serialNumber)) {
                notFound = false;
            }
        }
        // A camera not found with an owner index opens the add prompt. With any other index that
        // does not end in 0, it opens the guest prompt.
        if (notFound && (cameraPhoneIndex.endsWith("0") || cameraPhoneIndex.equals("8f"))) {
            showAddCameraAlert = true;
            pendingSerial = serialNumber;
            pendingPhoneIndex = cameraPhoneIndex;
            showAddCameraDialog(serialNumber, cameraPhoneIndex);
        } else if (notFound && !cameraPhoneIndex.endsWith("0")) {
            showAddGuestAlert(serialNumber, cameraPhoneIndex);
        }
        return !notFound;
    }

    public final boolean displayTransmitterAlert() {

        SharedPreferences prefs = this.getSharedPreferences("\"LookitPreferences\"",
                Context.MODE_PRIVATE);
        // The stored flag is set through the prompt's checkbox. It is cached in
        // transmitterAlertHidden for the listeners.
        transmitterAlertHidden = prefs.getBoolean("preferences.alert.transmitter", false);
        if (launchMode != null && launchMode.equals("APP") && !transmitterAlertHidden) {
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.alert_press_transmitter,
                    null);
            Button buttonOk = (Button) dialogView
                    .findViewById(R.id.ok_button);
            CheckBox alertShown = (CheckBox) dialogView
                    .findViewById(R.id.preference_check_box);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setView(dialogView);
            AlertDialog transmitterAlert = builder.create();
            buttonOk.setOnClickListener(new TransmitterAlertOkListener(this,prefs, transmitterAlert));
            alertShown.setOnCheckedChangeListener(new TransmitterAlertCheckListener(this));
            // A failure to show the dialog is only logged, and the method still returns true, so
            // the timer hint is skipped.
            try {
                transmitterAlert.show();
            }  catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    public final void showAddGuestAlert(final String serialNumber, final String cameraPhoneIndex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog cannot be cancelled. Continue passes the serial and index on to add the guest
        // camera.
        builder.setMessage(getString(R.string.add_guest_camera_alert_message))
                .setCancelable(false)
                .setTitle(getString(R.string.add_guest_camera_alert_title))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.common_button_continue),
                        new AddGuestCameraContinueListener(this, serialNumber, cameraPhoneIndex))
                .setNegativeButton(getString(R.string.common_button_cancel),
                        new AddGuestCameraCancelListener(this));
        AlertDialog addGuestAlert = builder.create();
        addGuestAlert.show();
    }

    public final void showUpdateBanner(String serialNumber) {
        // The click listener gets the serial. The banner shows only when an interrupted firmware
        // update is flagged for that serial.
        updateLayout.setOnClickListener(new UpdateBannerClickListener(this, serialNumber));
        LookitBleInteractionsManager bleInteractionsManager = new LookitBleInteractionsManager();
        boolean hasFlagForInterruptedOta = bleInteractionsManager.hasFlagForInterruptedOta(this, serialNumber);
        if(hasFlagForInterruptedOta){
            updateLayout.setVisibility(View.VISIBLE);
        } else {
            updateLayout.setVisibility(View.GONE);
        }
    }

    public final void showUpdateAvailable(String camSerial) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LookitBleInteractionsManager bleInteractionsManager = new LookitBleInteractionsManager();
        boolean hasFlagForInterruptedOta = bleInteractionsManager.hasFlagForInterruptedOta(this,camSerial);
        // An interrupted firmware update gets its own message. "Later" passes the serial so the
        // reminder can be stored for that camera.
        builder.setMessage(hasFlagForInterruptedOta ? R.string.alert_camera_update_available_cancelled : R.string.alert_camera_update_available)
                .setPositiveButton(R.string.alert_camera_update_available_button_update,
                        new UpdateNowListener(this))
                .setNegativeButton(R.string.alert_camera_update_available_button_later,
                        new UpdateLaterListener(this, camSerial));
        AlertDialog alert = builder.create();
        alert.show();
    }

    public final void showAddCameraDialog(final String serialNumber, final String cameraPhoneIndex) {
        // Kept in a field so that onResume can tell the prompt is already open.
        addCameraDialog = new AlertDialog.Builder(this).create();
        addCameraDialog
                .setMessage(getString(R.string.add_camera_process_add_alert_message));
        addCameraDialog.setTitle(getString
                (R.string.screen_cameras_list_button_add_camera));
        addCameraDialog.setCancelable(false);
        addCameraDialog
                .setButton(
                        DialogInterface.BUTTON_POSITIVE,
                        getString(R.string.add_camera_process_add_alert_button_add),
                        new AddCameraConfirmListener(this, serialNumber, cameraPhoneIndex));
        addCameraDialog.setButton(
                DialogInterface.BUTTON_NEGATIVE,
                getString(R.string.common_button_cancel),
                (dialog, which) -> {
                    // Cancelling clears showAddCameraAlert, so onResume and a recreated screen do
                    // not reopen the prompt.
                    addCameraDialog.dismiss();
                    showAddCameraAlert = false;
                });
        addCameraDialog.show();

    }

    /**
     * Applies only from Android 10 on, and only to logged-in users. It shows the overlay prompt
     * when the app cannot draw over other apps.
     */
    public void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            AuthenticationManager manager = AuthenticationManager.getInstance();
            if (manager.isLoggedIn(this, semaphore)) {
                if (!Settings.canDrawOverlays(this)) {
                    showOverlayPermissionDialog();
                }
            }
        }
    }

    public final void showOverlayPermissionDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // setCancelable is called twice; the later call, true, is the one that takes effect.
        alertDialogBuilder.setMessage(getString(R.string.alert_permission_overlay_messag))
                .setCancelable(false)
                .setTitle(getString(R.string.alert_permission_overlay_title))
                .setCancelable(true)
                .setPositiveButton(getString(R.string.common_button_ok),
                        new OverlayPermissionListener(this));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: // device picked for connection
                // The picked device is connected only when the adapter is ready and no connector
                // exists yet.
                if (resultCode == RESULT_OK) {
                    String address = data.getStringExtra(EXTRA_DEVICE_ADDRESS);
                    BluetoothDevice device = btAdapter.getRemoteDevice(address);
                    if (this.isAdapterReady() && (deviceConnector == null)) {
                        Utils.log("Trying to connect to " + address);
                        connectToDevice(device);
                    }
                }
                break;
            case 2: // bluetooth enable request
                // The pending request is cleared whatever the result is; a refusal is only logged.
                pendingRequestEnableBt = false;
                if (resultCode != RESULT_OK) {
                    Utils.log("BT not enabled");
                }
                break;
            case ACTION_MANAGE_OVERLAY_PERMISSION_REQUEST_CODE:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // On return from the overlay settings the check runs again, which shows the
                    // prompt again until permission is granted.
                    if (!Settings.canDrawOverlays(this)) {
                        checkPermission();
                    }
                }
                break;
        }
    }

    public final void connectToDevice(BluetoothDevice device) {
        try {
            // DeviceData gets the empty-name string from resources as its fallback name.
            String emptyName = getString(R.string.empty_device_name);
            DeviceData deviceData = new DeviceData(device, emptyName);
            Utils.log("Making connector");
            deviceConnector = new DeviceConnector(deviceData, messageHandler);
            deviceConnector.connect();
        } catch (IllegalArgumentException e) {
            Utils.log("setupConnector failed: " + e.getMessage());
        }
    }

    public final void addGuestCamera(String serialNumber, String cameraPhoneIndex) {
        Camera camera = new Camera();
        camera.setSerialNumber(serialNumber);
        camera.setSlaveUser(true);
        camera.setCameraPhoneIndex(cameraPhoneIndex);
        // The name ends with the serial's last two characters; for example, serial
        // "AA:BB:CC:DD:EE:12" gives "12". Math.max allows serials shorter than two characters.
        camera.setName(String.format(getString(R.string.common_guest_camera_default_name),
                serialNumber.substring(Math.max(serialNumber.length() - 2, 0))));
        String currentUserId = AuthenticationManager.getInstance().getCurrentUser().getId();
        // The list is read from storage into a local that hides the guestCameras field; the field
        // is not updated here.
        ArrayList<Camera> guestCameras =
                LookitGuestCamerasManager.retrieveGuestCameras(this, currentUserId);
        guestCameras.add(camera);
        LookitGuestCamerasManager.storeGuestCameras(this, currentUserId, guestCameras);
        String message = getString(R.string.add_guest_camera_added_message);
        AlertDialog guestCameraAdded = new AlertDialog.Builder(this)
                .setMessage(message)
                .setNegativeButton(R.string.common_button_ok, null)
                .create();
        guestCameraAdded.show();
    }

    public final Camera findConnectedCamera() {
        // Loads the lists on demand when they have not been loaded yet.
        if (localCameras == null) {
            retrieveLocalCameras(AuthenticationManager.getInstance().getUserId());
        }
        if (localCameras != null) {
            BluetoothManager bluetoothManager = (BluetoothManager) getSystemService(BLUETOOTH_SERVICE);
            if (bluetoothManager != null) {
                BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
                Set<BluetoothDevice> bondedDevices = bluetoothAdapter.getBondedDevices();
                // The bonded devices are scanned in the order the set returns them, and the first
                // owner camera whose serial equals a device address wins. Guest cameras are not
                // searched.
                for (BluetoothDevice device : bondedDevices) {
                    for (Camera c : localCameras) {
                        if (c.getSerialNumber().equals(device.getAddress())) {
                            return c;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds the stored guest users under the camera's serial, which the system-info handler
     * passes as the camera MAC. The rebuild happens only when the stored count differs from model
     * code − 1. An unknown model code gives −1, which never matches, so all guests are removed and
     * none are created.
     */
    public final int syncGuestUsers(String cameraPhoneIndex, String cameraSerial) {
        int result = 0;
        ArrayList<GuestUser> guestsArray = GuestUser.getGuests(this, cameraSerial);
        int guestCount = guestsArray.size();
        // For example, index "b3" gives model code 3, so 2 guests are expected. If 0 are stored,
        // all are removed and guests 1 and 2 are created.
        int numberOfGuests = getCameraModelCode(cameraPhoneIndex) - 1;
        if (guestCount != numberOfGuests) {
            GuestUser.removeAllGuests(this, cameraSerial);
            guestsArray.clear();
            for (int i = 0; i < numberOfGuests; i++) {
                GuestUser guest = new GuestUser();
                guest.setId(UUID.randomUUID().toString());
                guest.setFirstName("guest");
                // The list was cleared above, so size() + 1 numbers the guests 1, 2, … in both the
                // last name and the phone index.
                guest.setLastName(Integer.toString(guestsArray.size() + 1));
                guest.setPhoneIndex(String.valueOf(guestsArray.size() + 1));
                guestsArray.add(guest);
            }
            result = GuestUser.saveGuests(getActivity(), cameraSerial, guestsArray);
        }
        return result;
    }

    public final int getCameraModelCode(String camFeature) {
        int modelCode;
        // Only the first character counts: "1" or "9" gives 1, "a" or "2" gives 2, "b" gives 3,
        // "8" gives 4, and anything else gives 0. For example, "a0" gives 2 and "8f" gives 4.
        if (camFeature.startsWith("9") || camFeature.startsWith("1")) {
            modelCode = 1;
        } else if (camFeature.startsWith("a") || camFeature.startsWith("2")) {
            modelCode = 2;
        } else if (camFeature.startsWith("b")) {
            modelCode = 3;
        } else if (camFeature.startsWith("8")) {
            modelCode = 4;
        } else {
            modelCode = 0;
        }
        return modelCode;
    }

    public final boolean isReverseModeEnabled(String serialNumber) {
        boolean isReverseModeEnabled;
        SharedPreferences prefs = this.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
        // The preference key is a string resource formatted with the serial, and the default is
        // off.
        String preferenceKey = String.format(getString(R.string.screen_global_settings_reverse_mode_control), serialNumber);
        isReverseModeEnabled = prefs.getBoolean(preferenceKey, false);
        return isReverseModeEnabled;
    }

    public static String getLogTag() {
        return TAG;
    }

    /**
     * A tap on the video extends the countdown and hides the system bars that an edge swipe may
     * have brought back.
     */
    public static void handleScreenTouch(StreamCameraActivity activity) {
        activity.hideNavigationAndStatusBar();
        activity.extendVideoTimer();
    }

    public static String getCameraSerialNumber() {
        return cameraSerialNumber;
    }

    public static boolean setGen1Camera(boolean gen1Camera) {
        StreamCameraActivity.gen1Camera = gen1Camera;
        return gen1Camera;
    }

    public static int setReverseMode(int reverseMode) {
        StreamCameraActivity.reverseMode = reverseMode;
        return reverseMode;
    }

    public static int getReverseMode() {
        return reverseMode;
    }

    public static boolean isGen1Camera() {
        return gen1Camera;
    }

    public final void setupClickListeners() {
        menuButton.setOnClickListener(new MenuClickListener(this));
        confirmCalibrationButton.setOnClickListener(new ConfirmCalibrationListener(this));
        // The arrow buttons use touch listeners rather than click listeners; each one has a
        // matching task that it reaches through the static getters.
        rotateUpButton.setOnTouchListener(new RotateUpTouchListener(this));
        rotateDownButton.setOnTouchListener(new RotateDownTouchListener(this));
        upButton.setOnTouchListener(new UpTouchListener(this));
        downButton.setOnTouchListener(new DownTouchListener(this));
        // The surface is made clickable so that taps reach the listener, which leads to
        // handleScreenTouch.
        videoSurface.setClickable(true);
        videoSurface.setOnClickListener(new VideoSurfaceClickListener(this));
        calibrationGrid.setOnTouchListener(new CalibrationTouchListener(this));
    }

    public final void initViews() {
        videoSurface = (SurfaceView) findViewById(R.id.localPlayerView);
        videoSurface.getHolder().addCallback(this);
        this.menuButton = (ImageView) findViewById(R.id.menu);
        calibrationGrid = (CalibrateGridLines) findViewById(R.id.calibrateGridLines);
        confirmCalibrationButton = (Button) findViewById(R.id.confirm_calibration_button);
        rotateUpButton = (ImageButton) findViewById(R.id.btnRotateUp);
        rotateDownButton = (ImageButton) findViewById(R.id.btnRotateDown);
        upButton = (ImageButton) findViewById(R.id.btnUp);
        downButton = (ImageButton) findViewById(R.id.btnDown);
        // A pending calibration shows the controls and the calibration hint; otherwise the
        // controls are hidden.
        if (calibrationPending) {
            confirmCalibrationButton.setVisibility(View.VISIBLE);
            rotateUpButton.setVisibility(View.VISIBLE);
            rotateDownButton.setVisibility(View.VISIBLE);
            upButton.setVisibility(View.VISIBLE);
            downButton.setVisibility(View.VISIBLE);
            calibrating = true;
            showCalibrationHint();
        } else {
            confirmCalibrationButton.setVisibility(View.GONE);
            rotateUpButton.setVisibility(View.GONE);
            rotateDownButton.setVisibility(View.GONE);
            upButton.setVisibility(View.GONE);
            downButton.setVisibility(View.GONE);
            calibrating = false;
        }
        videoTimeLabel = (TextView) findViewById(R.id.video_time_remaining);
        dataRateLabel = (TextView) findViewById(R.id.data_rate_value_label);
        dataRateContainer = (LinearLayout) findViewById(R.id.data_rate_container);

        // app version frame
        LinearLayout appversion = (LinearLayout) findViewById(R.id.app_version_layout);
        TextView appversionLabel = (TextView) appversion.findViewById(R.id.app_version);
        TextView appverTypeLabel = (TextView) appversion.findViewById(R.id.app_version_type);
        // The version label gets a fixed string, and the type label is left empty.
        appversionLabel.setText("2.26.8.5587");
        appverTypeLabel.setText("");

        initVideoFrame();
        setupClickListeners();

        // The key is a string resource, and the setting is off by default.
        bitRateControl = this.getSharedPreferences("\"LookitPreferences\"", MODE_PRIVATE)
                .getBoolean(getString(
                R.string.screen_account_configuration_section_account_management_bitrate_control),
                false);
        Utils.log("++++++++++++++++++ Bit Rate " + (isBitRateControl() ? "ON" : "OFF") + "+++++++++++++++");
        // Init update banner
        updateLayout = (LinearLayout) findViewById(R.id.update_available_layout);
        updateLayout.setVisibility(View.GONE);
        // launchMode must be non-null here. onCreate sets it from the extras or the bundle.
        if (launchMode.equals("APP"))
            connectToFavouriteCamera();

    }

    public final void connectToFavouriteCamera() {
        SharedPreferences preferences = this.getSharedPreferences("\"LookitPreferences\"", MODE_PRIVATE);
        // A stream the app already started is not connected again. The flag is removed either way,
        // so the skip happens only once.
        if (!preferences.getBoolean("streamStartedByApp", false)) {
            FavouriteCameraManager manager = FavouriteCameraManager.getInstance(this);
            String cameraSerial = manager.getFavouriteCameraMacAddress();
            Log.d(TAG, "[connectToFavouriteCamera] - CurrentlyConnectedCamera: " + getCurrentlyConnectedCamera());
            if (cameraSerial != null) {
                this.connectToCamera(cameraSerial, false);
            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove("streamStartedByApp");
        editor.apply();
    }

    public void initVideoFrame() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int height;
        // Both orientations use a 4:3 frame at full width. A 1080-pixel width in portrait gives
        // 1080 × 100 / 133 = 812; a 1920-pixel width in landscape gives 1920 / 640 × 480 = 1440.
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            Log.d(TAG, "[initVideoFrame] - Init view for portrait");
            height = dm.widthPixels * 100 / 133;
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) videoSurface.getLayoutParams();
            rllp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            rllp.height = height;
            videoSurface.setLayoutParams(rllp);
            // The grid gets the same layout parameters so that it lies exactly over the video.
            calibrationGrid.setLayoutParams(rllp);
        } else {
            Log.d(TAG, "[initVideoFrame] - Init view for landscape");
            height = (int) (dm.widthPixels / 640f * 480);
            RelativeLayout.LayoutParams rllp = (RelativeLayout.LayoutParams) videoSurface.getLayoutParams();
            rllp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            rllp.height = height;
            videoSurface.setLayoutParams(rllp);
            calibrationGrid.setLayoutParams(rllp);
        }
    }

    public void startMonitor() {
        // Starts the monitor thread the first time; later calls resume the existing thread.
        monitor.start();
    }

    public void hideNavigationAndStatusBar() {
        View decorView = getWindow().getDecorView();
        // Plain IMMERSIVE, not sticky: an edge swipe brings the bars back, and handleScreenTouch
        // hides them again on the next tap.
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
        decorView.setSystemUiVisibility(uiOptions);
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public final void startVideoTimer(long timerStart) {
        Log.d(TAG, "[startVideoTimer] - Starting timer for video, countdown period = " + timerStart);
        // Any earlier countdown is cancelled so that only one runs at a time.
        cancelVideoTimer();
        videoTimerRunning = true;
        // Blocks the calling thread for 50 ms before the new countdown is created.
        SystemClock.sleep(50);
        videoTimer = new VideoCountdownTimer(this, timerStart, 1000).start();
    }

    public final void extendVideoTimer() {
        if (videoShowing) {
            Log.d(TAG, "[extendVideoTimer] - Video is showing, can extend timer");
            // The countdown grows only while video is showing. VideoTimerUtils computes the new
            // length, and the countdown restarts from that value.
            videoTimerCountdown = VideoTimerUtils.extendTimerValue(videoTimerCountdown);
            startVideoTimer(videoTimerCountdown);
        }
    }

    public final void showNoInternetAlert() {
        AlertDialog usageAlert = new AlertDialog.Builder(this).create();
        usageAlert.setMessage(getString(R.string.add_camera_process_no_internet_alert_message));
        usageAlert.setTitle(getString(R.string.screen_no_internet_alert_title));
        usageAlert
                .setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.common_button_ok),
                        new NoInternetListener(this, usageAlert));
        usageAlert.show();
    }

    public final void registerCamera(String cameraSerial, String cameraPhoneIndex) {
        pendingCamera = new Camera();
        // Named from the last two characters of the serial, as in addGuestCamera.
        pendingCamera.setName(String.format(getString(R.string.add_camera_process_camera_name),
                cameraSerial.substring(Math.max(cameraSerial.length() - 2, 0))));
        pendingCamera.setSerialNumber(cameraSerial);
        // An index ending in 0 marks the camera as owned, and any other non-empty index marks it
        // as a guest camera. Without an index the guest flag is not set.
        if (cameraPhoneIndex != null && !cameraPhoneIndex.isEmpty()) {
            pendingCamera.setCameraPhoneIndex(cameraPhoneIndex);
            if (cameraPhoneIndex.endsWith("0")) {
                pendingCamera.setSlaveUser(false);
            } else {
                pendingCamera.setSlaveUser(true);
            }
        }
        // Posts the pending camera to the camera endpoint; CameraRegisterCallback handles the
        // reply and reaches pendingCamera through its getter.
        LookitWebProxy proxy = new LookitWebProxy(new LookitActivity(),
                Constants.CAMERA_URL);
        CameraQuery query = new CameraQuery(pendingCamera);
        proxy.Post(new CameraRegisterCallback(this), new CameraResponse(), query,
                LookitRequestProcessor.RequestType.DEFAULT);
    }

    public final void showRestartDialog() {
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.alert_restart_app, null);
        Button buttonOk = (Button) dialogView
                .findViewById(R.id.ok_button);
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setView(dialogView);
        AlertDialog restartDialog = builder.create();
        // The listener gets the dialog so that it can close it when the app restarts.
        buttonOk.setOnClickListener(new RestartAppListener(this, restartDialog));
        restartDialog.show();
    }

    public final void cancelCountdown() {
        if (videoCountdownTimer != null) {
            videoCountdownTimer.cancel();
            videoCountdownTimer = null;
        }
    }

    public static boolean isBitRateControl() {
        return bitRateControl;
    }

    public static long getAverageRate() {
        return averageRate;
    }

    public final IntentFilter createScreenFilter() {
        // Screen off, screen on and unlock events go to screenReceiver.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        return filter;
    }

    public static boolean checkFirmwareUpdate(Context ctx, LookitCameraSystemInfo systemInfo, Camera camera, boolean isGen1) {
        LookitBleInteractionsManager manager = new LookitBleInteractionsManager();
        // Only gen1 cameras are checked. A firmware version that is up to date, or a null camera,
        // also gives false.
        if (!isGen1) {
            return false;
        }
        if (!manager.isCameraUpToDate(systemInfo.getFirmwareVersion()) && camera != null) {
            SharedPreferences preferences = ctx.getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
            String key = String.format("%s-remindMeLaterStartDate", camera.getSerialNumber());
            Date remindDate = null;
            // The reminder date is stored per camera serial as yyyy-MM-dd.
            String storedDate = preferences.getString(key, null);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                // A missing key reaches parse as null, and the NullPointerException is caught. A
                // missing date and an unreadable date both leave remindDate null and allow the
                // prompt. A parsed date means midnight, so on the stored day itself the prompt is
                // already allowed.
                remindDate = format.parse(storedDate);
            } catch (ParseException | NullPointerException e) {
                e.printStackTrace();
            }
            // a "remind me later" date still in the future postpones the prompt
            return remindDate == null || !Calendar.getInstance().getTime().before(remindDate);
        }
        return false;
    }

    public final void scheduleDelayedCheck() {
        // DelayedCheckTask runs 5 s later on the looper of the calling thread.
        new Handler().postDelayed(new DelayedCheckTask(this), 5000);
    }

    public final void showCalibrationHint() {
        SharedPreferences preferences = this.getSharedPreferences("\"LookitPreferences\"", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // The hint shows unless the stored flag says not to. The listener gets the checkbox and
        // the editor so that it can store that choice.
        boolean shouldNotDisplay = preferences.getBoolean(Constants.DISPLAY_CALIBRATION_HINT, false);
        if (!shouldNotDisplay) {
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.alert_calibration_hint, null);
            AppCompatButton buttonOk = (AppCompatButton) dialogView
                    .findViewById(R.id.previous_button);
            AppCompatCheckBox alertShown = (AppCompatCheckBox) dialogView
                    .findViewById(R.id.hide_hint_checkbox);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setView(dialogView);
            AlertDialog calibrationHint = builder.create();
            buttonOk.setOnClickListener(new CalibrationHintListener(this, alertShown,editor, calibrationHint));
            calibrationHint.show();
        }
    }

    public final void showVideoTimerHint() {
        SharedPreferences preferences = this.getSharedPreferences(
                "\"LookitPreferences\"",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        // Shown once: the key is written before the dialog opens, so its presence suppresses every
        // later showing.
        if (!preferences.contains("shouldDisplayVideoTimerExtensionIndication")) {
            editor.putBoolean("shouldDisplayVideoTimerExtensionIndication", false);
            editor.apply();

            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.alert_video_timer_extension_indication, null);
            AppCompatButton buttonOk = (AppCompatButton) dialogView
                    .findViewById(R.id.previous_button);
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setView(dialogView);
            AlertDialog videoTimerHint = builder.create();
            buttonOk.setOnClickListener(new VideoTimerHintListener(this, videoTimerHint));
            videoTimerHint.show();
        }
    }

    public void setThroughPutData(ThroughPutData data) {
        // Only the first report after a reset sends a starting rate: defaultBitRate for gen1,
        // otherwise 80. setBitRate sends it only if it differs from the cached rate, which starts
        // at 35.
        if (!throughPutInitialized) {
            if (isGen1Camera()) {
                setBitRate(defaultBitRate);
            } else {
                setBitRate((byte) 80);
            }
            throughPutInitialized = true;
            throughPutCounter = 0;
        }
        // The average rate from each report is kept statically for getAverageRate.
        StreamCameraActivity.averageRate = data.getAverageRate();
        Utils.log("Average rate:" + averageRate);
    }

    public static boolean isThroughPutInitialized() {
        return StreamCameraActivity.throughPutInitialized;
    }

    public static VideoMonitor getMonitor() {
        return monitor;
    }

    // Static accessors used by the activity's listeners and tasks

    public static void accessOpenFirmwareUpdate(StreamCameraActivity activity) {
        activity.openFirmwareUpdate();
    }

    public static AlertDialog getCameraDialog(StreamCameraActivity activity) {
        return activity.cameraDialog;
    }

    public static void accessShowNoInternetAlert(StreamCameraActivity activity) {
        activity.showNoInternetAlert();
    }

    public static Camera getPendingCamera(StreamCameraActivity activity) {
        return activity.pendingCamera;
    }

    public static boolean isVideoTimerRunning(StreamCameraActivity activity) {
        return activity.videoTimerRunning;
    }

    public static boolean isCalibrationPending(StreamCameraActivity activity) {
        return activity.calibrationPending;
    }

    public static LinearLayout getDataRateContainer(StreamCameraActivity activity) {
        return activity.dataRateContainer;
    }

    public static TextView getDataRateLabel(StreamCameraActivity activity) {
        return activity.dataRateLabel;
    }

    public static ImageButton getRotateUpButton(StreamCameraActivity activity) {
        return activity.rotateUpButton;
    }

    public static TextView getVideoTimeLabel(StreamCameraActivity activity) {
        return activity.videoTimeLabel;
    }

    public static int getTimerValue(StreamCameraActivity activity) {
        return activity.timerValue;
    }

    public static AlertDialog getMacWarningDialog(StreamCameraActivity activity) {
        return activity.macWarningDialog;
    }

    public static void accessResetSystem(StreamCameraActivity activity) {
        activity.resetSystem();
    }

    public static void accessShowRebootingDialog(StreamCameraActivity activity) {
        activity.showRebootingDialog();
    }

    public static Runnable getRotateUpTask(StreamCameraActivity activity) {
        return activity.rotateUpTask;
    }

    public static ImageButton getRotateDownButton(StreamCameraActivity activity) {
        return activity.rotateDownButton;
    }

    public static Runnable getRotateDownTask(StreamCameraActivity activity) {
        return activity.rotateDownTask;
    }

    public static AlertDialog getGuestDialog(StreamCameraActivity activity) {
        return activity.guestDialog;
    }

    public static int getMove(StreamCameraActivity activity) {
        return activity.move;
    }

    public static ImageButton getUpButton(StreamCameraActivity activity) {
        return activity.upButton;
    }

    public static Runnable getMoveUpTask(StreamCameraActivity activity) {
        return activity.moveUpTask;
    }

    public static ImageButton getDownButton(StreamCameraActivity activity) {
        return activity.downButton;
    }

    public static Runnable getMoveDownTask(StreamCameraActivity activity) {
        return activity.moveDownTask;
    }

    public static void accessExtendVideoTimer(StreamCameraActivity activity) {
        activity.extendVideoTimer();
    }

    public static boolean isAddingCamera(StreamCameraActivity activity) {
        return activity.addingCamera;
    }

    public static int getAngle(StreamCameraActivity activity) {
        return activity.angle;
    }

    public static boolean isMustCalibrate(StreamCameraActivity activity) {
        return activity.mustCalibrate;
    }

    public static boolean isShouldRestartTimer(StreamCameraActivity activity) {
        return activity.shouldRestartTimer;
    }

    public static long getVideoTimerCountdown(StreamCameraActivity activity) {
        return activity.videoTimerCountdown;
    }

    public static String getSystemInfoText(StreamCameraActivity activity) {
        return activity.systemInfoText;
    }

    public static void accessShowMacWarningDialog(StreamCameraActivity activity) {
        activity.showMacWarningDialog();
    }

    public static void accessScheduleDelayedCheck(StreamCameraActivity activity) {
        activity.scheduleDelayedCheck();
    }

    public static CalibrateGridLines getCalibrationGrid(StreamCameraActivity activity) {
        return activity.calibrationGrid;
    }

    public static ArrayList<Camera> getLocalCameras(StreamCameraActivity activity) {
        return activity.localCameras;
    }

    public static boolean isTransmitterAlertShown(StreamCameraActivity activity) {
        return activity.transmitterAlertShown;
    }

    public static boolean isMustResetCamera(StreamCameraActivity activity) {
        return activity.mustResetCamera;
    }

    public static boolean isWifiWasEnabled(StreamCameraActivity activity) {
        return activity.wifiWasEnabled;
    }

    public static int getLineLength(StreamCameraActivity activity) {
        return activity.lineLength;
    }

    public static Camera accessFindConnectedCamera(StreamCameraActivity activity) {
        return activity.findConnectedCamera();
    }

    public static LinearLayout getUpdateLayout(StreamCameraActivity activity) {
        return activity.updateLayout;
    }

    public static boolean isTransmitterAlertHidden(StreamCameraActivity activity) {
        return activity.transmitterAlertHidden;
    }

    public static AlertDialog getNoCameraDialog(StreamCameraActivity activity) {
        return activity.noCameraDialog;
    }

    public static void accessOpenAddCamera(StreamCameraActivity activity) {
        activity.openAddCamera();
    }

    public static AlertDialog setGuestDialog(StreamCameraActivity activity, AlertDialog dialog) {
        activity.guestDialog = dialog;
        return dialog;
    }

    public static int setAngle(StreamCameraActivity activity, int angle) {
        activity.angle = angle;
        return angle;
    }

    public static boolean setVideoShowing(StreamCameraActivity activity, boolean videoShowing) {
        activity.videoShowing = videoShowing;
        return videoShowing;
    }

    public static void accessShowUpdateAvailable(StreamCameraActivity activity, String serialNumber) {
        activity.showUpdateAvailable(serialNumber);
    }

    public static boolean setShouldRestartTimer(StreamCameraActivity activity, boolean shouldRestartTimer) {
        activity.shouldRestartTimer = shouldRestartTimer;
        return shouldRestartTimer;
    }

    public static void accessShowUpdateBanner(StreamCameraActivity activity, String serialNumber) {
        activity.showUpdateBanner(serialNumber);
    }

    public static boolean setShouldDisableWifi(StreamCameraActivity activity, boolean shouldDisableWifi) {
        activity.shouldDisableWifi = shouldDisableWifi;
        return shouldDisableWifi;
    }

    public static boolean setTransmitterAlertHidden(StreamCameraActivity activity, boolean hidden) {
        activity.transmitterAlertHidden = hidden;
        return hidden;
    }

    public static boolean setShowAddCameraAlert(StreamCameraActivity activity, boolean showAddCameraAlert) {
        activity.showAddCameraAlert = showAddCameraAlert;
        return showAddCameraAlert;
    }

    public static int setMove(StreamCameraActivity activity, int move) {
        activity.move = move;
        return move;
    }

    public static void accessStartVideoTimer(StreamCameraActivity activity, long timerStart) {
        activity.startVideoTimer(timerStart);
    }

    public static int setLineLength(StreamCameraActivity activity, int lineLength) {
        activity.lineLength = lineLength;
        return lineLength;
    }

    public static boolean accessIsReverseModeEnabled(StreamCameraActivity activity, String serialNumber) {
        return activity.isReverseModeEnabled(serialNumber);
    }

    public static boolean setKillOnDestroy(StreamCameraActivity activity, boolean killOnDestroy) {
        activity.killOnDestroy = killOnDestroy;
        return killOnDestroy;
    }

    public static String setSystemInfoText(StreamCameraActivity activity, String systemInfoText) {
        activity.systemInfoText = systemInfoText;
        return systemInfoText;
    }

    public static void accessRegisterCamera(StreamCameraActivity activity, String cameraSerial, String cameraPhoneIndex) {
        activity.registerCamera(cameraSerial, cameraPhoneIndex);
    }

    public static long setVideoTimerCountdown(StreamCameraActivity activity, long videoTimerCountdown) {
        activity.videoTimerCountdown = videoTimerCountdown;
        return videoTimerCountdown;
    }

    public static void accessAddGuestCamera(StreamCameraActivity activity, String serialNumber, String cameraPhoneIndex) {
        activity.addGuestCamera(serialNumber, cameraPhoneIndex);
    }

    public static boolean accessHandleCameraFound(StreamCameraActivity activity, String serialNumber,
                                                  String cameraPhoneIndex, ArrayList<Camera> retrievedCameras) {
        return activity.handleCameraFound(serialNumber, cameraPhoneIndex, retrievedCameras);
    }

    public static AlertDialog setCameraDialog(StreamCameraActivity activity, AlertDialog dialog) {
        activity.cameraDialog = dialog;
        return dialog;
    }

    public static int accessSyncGuestUsers(StreamCameraActivity activity, String cameraPhoneIndex, String cameraSerial) {
        return activity.syncGuestUsers(cameraPhoneIndex, cameraSerial);
    }

    public static boolean accessCheckFirmwareUpdate(Context ctx, LookitCameraSystemInfo systemInfo, Camera camera, boolean isGen1) {
        return checkFirmwareUpdate(ctx, systemInfo, camera, isGen1);
    }

    public static Camera setPendingCamera(StreamCameraActivity activity, Camera camera) {
        activity.pendingCamera = camera;
        return camera;
    }

    /**
     * Adapts the camera's bit rate to decoding speed. Each decoded frame re-arms a one-shot 350 ms
     * timer. Fast frames raise the rate in steps, and when 350 ms pass with no frame, the timer
     * cuts the rate in proportion to the last frame interval.
     */
    public static class BitRateController {
        public int adjustCounter = 0;
        public Timer adjustTimer = null;
        public TimerTask adjustTask;
        /**
         * -1 until the first interval is measured. adjustBitRate changes nothing while it is -1,
         * because -1 / 80 is 0.
         */
        public long averageFrameTime = -1;
        /**
         * The controller's own rate, starting at 80, kept apart from the activity's static
         * bitRate. It is updated even when setBitRate sends nothing because no connector exists.
         */
        public byte bitRate = 80;
        /**
         * A single slot, so the "average" is just the latest frame interval.
         */
        public long[] frameTimes = new long[1];
        public int frameIndex = 0;
        public boolean framesFilled = false;
        public long lastFrameTime = 0;

        /**
         * Runs from the adjust timer after 350 ms without a decoded frame. The rate is cut in
         * proportion to the last frame interval. Synchronized with the frame handling and
         * cancelTimer; a timer cancelled while this waited adjusts nothing and is not re-armed.
         */
        public synchronized void adjustBitRate() {
            if (adjustTimer == null) {
                return;
            }
            adjustCounter++;
            if (adjustCounter < 1) {
                reschedule();
                return;
            }
            adjustCounter = 0;
            byte newBitRate = bitRate;
            // With long division, an interval of 200 ms gives 2 > 1, so 80 / 2.5 = 32. An interval
            // of 400 ms gives 80 / 5 = 16. An interval of 150 ms gives 1, so the rate stays.
            if (averageFrameTime / 80 > 1) {
                newBitRate = (byte) (bitRate / ((float) averageFrameTime / 80.0));
            }
            if (newBitRate != bitRate) {
                // The cut never goes below 16.
                if (newBitRate < 16) {
                    newBitRate = 16;
                }
                Log.d(getLogTag(), String.format("Lower the rate to  :%d, ", newBitRate));
                setBitRate(newBitRate);
                bitRate = newBitRate;
            }
            // The timer is armed again so that a continued stall cuts the rate again 350 ms later.
            reschedule();
        }

        public synchronized void reschedule() {
            // Cancelling first leaves at most one pending adjust timer.
            cancelTimer();
            scheduleTimer();
        }

        public void scheduleTimer() {
            // Each call makes a new Timer with its own thread and schedules one run after 350 ms.
            // Within this class it runs only under reschedule's lock.
            adjustTimer = new Timer();
            adjustTask = new StreamTimerTask(this);
            adjustTimer.schedule(adjustTask, 350);
        }

        public synchronized void cancelTimer() {
            if (adjustTimer != null) {
                // The null reference is what makes an adjustBitRate that is already waiting return
                // without acting.
                adjustTimer.cancel();
                adjustTimer = null;
            }
        }

        public synchronized void onFrameDecoded() {
            // The first frame only records its time and arms the timer; no interval exists yet.
            if (lastFrameTime == 0) {
                lastFrameTime = System.currentTimeMillis();
                reschedule();
                return;
            }

            long currentTime = System.currentTimeMillis();
            // An interval under 350 ms resets the adjust counter. A slower one is logged.
            if ((currentTime - lastFrameTime) < 350) {
                adjustCounter = 0;
            } else {
                Log.d(getLogTag(), String.format("Video frame decoded in :%d, ", (int) (currentTime - lastFrameTime)));
            }
            // The interval goes into the single slot, and the index wraps straight back to 0.
            frameTimes[frameIndex++] = (currentTime - lastFrameTime);
            lastFrameTime = currentTime;
            if (frameIndex >= 1) {
                framesFilled = true;
                frameIndex = 0;
            }
            if (framesFilled) {
                long avg = 0;
                for (int i = 0; i < 1; i++) {
                    avg += frameTimes[i];
                }
                averageFrameTime = avg / 1;
                Log.d(getLogTag(), String.format("Average frame time :%d, ", (int) averageFrameTime));
                // Frames under 100 ms apart raise the rate. Gen1 rises by 5 while below 45, so 40
                // becomes 45 and then stops. Others rise by 10 while below 70, so 60 becomes 70
                // and 65 becomes 75.
                if (averageFrameTime < 100) {
                    if (isGen1Camera()) {
                        int newBitRate = bitRate;
                        if (newBitRate < 45) {
                            newBitRate = newBitRate + 5;
                            setBitRate((byte) newBitRate);
                            bitRate = (byte) (bitRate + 5);
                            Log.d(getLogTag(), String.format("Boost the rate now :%d, ", bitRate));
                        }
                    } else {
                        if (bitRate < 70) {
                            Log.d(getLogTag(), String.format("Boost the rate now %d", bitRate + 10));
                            setBitRate((byte) (bitRate + 10));
                            bitRate = (byte) (bitRate + 10);
                        }
                    }
                }
            }
            // Every frame pushes the adjust timer back by another 350 ms, so a cut happens only
            // after a real gap between frames.
            reschedule();
        }
    }
}
