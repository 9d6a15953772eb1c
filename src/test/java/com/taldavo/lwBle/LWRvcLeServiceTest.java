/*
 * Drives the BLE service end to end under Robolectric. setUp starts the test hosts, installs a
 * CameraDevice under a fixed MAC and name, builds a HookActivity and registers the BLE service.
 * Each test then acts through the activity or LookitActivity.leService and calls waitFor, which
 * pumps the main looper until the expected hook or camera record appears. HookActivity turns each
 * UI callback into a string in one list, so tests can assert both presence and order, and the
 * camera object records commands, revocations, resets, reboots and bootloader traffic. The last
 * test opens the video link and runs DeviceConnector on the socket the service publishes.
 */
package com.taldavo.lwBle;

import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.aldafen.lightwaverearview.bluetooth.DeviceConnector;
import com.gmountain.video.rtp.RtpReceiver;
import com.taldavo.lwRvCam.TestHosts;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.utils.LookitCameraSystemInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import stubs.camera.CameraDevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The BLE service's rules, through the camera stand-in and the activity hooks it feeds.
 */
@RunWith(RobolectricTestRunner.class)
public class LWRvcLeServiceTest {

    static final String MAC = "C4:7F:51:0A:1B:2C";

    /** A screen that records the hooks the BLE broadcasts reach. */
    public static class HookActivity extends LookitActivity {
        /**
         * Synchronized so that a hook added off the test thread cannot race the contains and
         * subList checks the tests run on the list.
         */
        final List<String> hooks = Collections.synchronizedList(new ArrayList<String>());

        @Override
        public void updateUiForCameraConnected(String macAddress) {
            hooks.add("connected " + macAddress);
        }

        @Override
        public void updateUiForCameraDisconnected() {
            hooks.add("disconnected");
        }

        @Override
        public void updateUiForRetryConnection() {
            hooks.add("retry");
        }

        @Override
        public void onFactoryResetBegan() {
            hooks.add("reset began");
        }

        @Override
        public void onFactoryResetCompleted() {
            hooks.add("reset completed");
        }

        @Override
        public void onCameraRebootBegan() {
            hooks.add("reboot began");
        }

        @Override
        public void onCameraRebootCompleted() {
            hooks.add("reboot completed");
        }

        @Override
        public void onCameraRebootFailed() {
            hooks.add("reboot failed");
        }
    }

    CameraDevice camera;
    HookActivity activity;

    @Before
    public void setUp() {
        TestHosts.start();
        camera = CameraDevice.install(MAC, "Look-it Cam-2C");
        // setup() takes the activity through create, start and resume before the BLE service is
        // registered on it.
        activity = Robolectric.buildActivity(HookActivity.class).setup().get();
        activity.registerBleService();
    }

    /** Runs the main looper with its clock following real time until the condition holds. */
    static void waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // The deadline uses wall-clock time. Each round idles the main looper by 20 ms of its
        // clock and then sleeps 20 ms of real time, so background threads progress while posted
        // and delayed main-thread work that falls due runs; 3000 ms allows about 75 rounds.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            // The condition is tested before each round, so one that already holds returns at
            // once; otherwise the deadline fails the test with "timed out".
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    void connect() throws InterruptedException {
        activity.connectToCamera(MAC, false);
        // Waits for the connected hook carrying this exact MAC, not for the service's connection
        // state.
        waitFor(() -> activity.hooks.contains("connected " + MAC), 3000);
    }

    @Test
    public void connectReachesTheActivityOnceTheCameraIsUsable() throws Exception {
        connect();

        // By the time the hook fires, the service state, the static connected flag, the remembered
        // camera and the device name are all already set.
        assertEquals(BluetoothProfile.STATE_CONNECTED, LookitActivity.leService.getConnectionState());
        assertTrue(LookitActivity.mConnected);
        assertEquals(MAC, activity.getCurrentlyConnectedCamera());
        assertEquals("Look-it Cam-2C", LookitActivity.leService.getBleDeviceName());
    }

    @Test
    public void cameraOutOfRangeAsksForRetryAndAPendingConnectionRetries() throws Exception {
        camera.inRange(false);
        // true leaves the connection pending, so once the camera is back in range it connects
        // without another call; the longer 6000 ms wait covers the retry.
        activity.connectToCamera(MAC, true);
        waitFor(() -> activity.hooks.contains("retry"), 3000);
        // A camera out of range leads to the retry hook, not the disconnected hook.
        assertFalse(activity.hooks.contains("disconnected"));

        camera.inRange(true);
        waitFor(() -> activity.hooks.contains("connected " + MAC), 6000);
    }

    @Test
    public void scanFindsTheCameraRemembersItAndConnects() throws Exception {
        // The overload without a MAC scans for the camera, and once it connects the found MAC is
        // stored under "all_in_one_mac" in the activity's private preferences.
        activity.connectToCamera(false);
        waitFor(() -> activity.hooks.contains("connected " + MAC), 3000);

        assertEquals(MAC, activity.getPreferences(Context.MODE_PRIVATE).getString("all_in_one_mac", null));
    }

    @Test
    public void commandsAreWrittenToTheControlCharacteristic() throws Exception {
        connect();
        LWRvcLeService service = LookitActivity.leService;

        // Each command is recorded as one string in the order it was sent, and the revoke carries
        // the phone index.
        service.learnTx();
        assertTrue(service.revokePhone("a1"));
        service.startVideo();

        assertEquals(Arrays.asList("learnTx", "revokea1", "video"), camera.sentCommands());
        assertEquals(Collections.singletonList("a1"), camera.revokedPhones());

        // After the camera drops the link and the disconnected hook arrives, revokePhone reports
        // false.
        camera.dropLink();
        waitFor(() -> activity.hooks.contains("disconnected"), 3000);
        assertFalse(service.revokePhone("a2"));
    }

    @Test
    public void factoryResetSendsTheSecurePinBetweenItsBroadcasts() throws Exception {
        connect();

        // factoryReset returns true once the reset has started; completion arrives later as a
        // hook.
        assertTrue(LookitActivity.leService.factoryReset());
        waitFor(() -> activity.hooks.contains("reset completed"), 4000);

        // subList(1, 3) skips the connected hook at index 0, so "reset began" and "reset
        // completed" must be the next two hooks, one right after the other.
        assertEquals(Arrays.asList("reset began", "reset completed"), activity.hooks.subList(1, 3));
        // The secure PIN, which here equals the MAC's last three octets without colons, is the
        // only command recorded, and the camera resets once.
        assertEquals(Collections.singletonList("0A1B2C"), camera.sentCommands());
        assertEquals(1, camera.factoryResets());
    }

    @Test
    public void systemResetEndsWhenTheCameraDropsTheLink() throws Exception {
        connect();

        // systemReset returns nothing; the sequence ends when the camera drops the link.
        LookitActivity.leService.systemReset();
        waitFor(() -> activity.hooks.contains("disconnected"), 3000);

        // The whole hook list must match exactly: reboot began and completed both arrive before
        // disconnected, and no retry hook appears.
        assertEquals(Arrays.asList("connected " + MAC, "reboot began", "reboot completed", "disconnected"), activity.hooks);
        assertEquals(1, camera.reboots());
    }

    @Test
    public void systemResetWithoutACameraFails() throws Exception {
        connect();
        // close() leaves leService set but with no camera link, so systemReset reports failure
        // through the hook and the camera never reboots.
        LookitActivity.leService.close();

        LookitActivity.leService.systemReset();
        waitFor(() -> activity.hooks.contains("reboot failed"), 3000);
        assertEquals(0, camera.reboots());
    }

    @Test
    public void firmwareGoesThroughTheBslBlockByBlockWithProgress() throws Exception {
        connect();
        final List<String> progress = Collections.synchronizedList(new ArrayList<String>());
        LookitBleInteractionsListener listener = new LookitBleInteractionsListener() {
            @Override
            public void onOtaProgress(int percent, int byteCount, int fileSize) {
                progress.add(percent + "% " + byteCount + "/" + fileSize);
            }

            @Override
            public void onOtaCompleted(int percent) {
                progress.add("completed " + percent);
            }
        };

        // startOTA marks the service as in background at once, and the flag is checked again once
        // the update has finished.
        LookitActivity.leService.startOTA(activity, MAC, listener);
        assertTrue(LookitActivity.leService.isInBackground());
        // Progress is sections done out of the total: 1 of 3 gives 33 and 2 of 3 gives 66,
        // truncated by integer division.
        waitFor(() -> progress.contains("completed 100"), 12000);

        // res/raw/rvc_msp_1_8_ota: three segments, each its own block.
        assertEquals(Arrays.asList("33% 1/3", "66% 2/3", "100% 3/3", "completed 100"), progress);
        List<CameraDevice.BslBlock> blocks = camera.bslBlocks();
        assertEquals(3, blocks.size());
        assertEquals(0x1800, blocks.get(0).address);
        assertArrayEquals(new byte[]{0x01, 0x08}, blocks.get(0).data);
        assertEquals(0x4400, blocks.get(1).address);
        assertEquals(12, blocks.get(1).data.length);
        assertEquals(0xFFFE, blocks.get(2).address);
        // One bootloader start and one restart frame the whole update, with two password sends
        // recorded in between.
        assertEquals(1, camera.bslStarts());
        assertEquals(2, camera.bslPasswords().size());
        assertEquals(1, camera.bslRestarts());
        assertFalse(LookitActivity.leService.isInBackground());
        // After the update completes, the interrupted-update flag for this camera's MAC is set.
        assertTrue(new LookitBleInteractionsManager().hasFlagForInterruptedOta(activity, MAC));
    }

    @Test
    public void videoLinkNalUnitsReachThePlayer() throws Exception {
        // RtpReceiver keeps a static NAL count, so it is reset here to keep counts from earlier
        // tests out of this one.
        RtpReceiver.reset();
        CameraDevice.VideoLink link = camera.openVideoLink();
        // The service publishes the video socket as a sticky BluetoothSocket event on the default
        // EventBus. The test waits for that event, then removes it while handing the socket to the
        // connector.
        waitFor(() -> EventBus.getDefault().getStickyEvent(BluetoothSocket.class) != null, 3000);
        final List<Object> systemInfo = new ArrayList<>();
        // Bound to the main looper, so waitFor's idling delivers its messages. Only objects from
        // messages with what == 7 are kept, and the first one is parsed later as system-info text.
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 7) {
                    systemInfo.add(msg.obj);
                }
            }
        };
        DeviceConnector connector = new DeviceConnector(handler);
        connector.connected(EventBus.getDefault().removeStickyEvent(BluetoothSocket.class));

        link.sendFrames(3);
        // Three frames from the camera are expected to arrive as four NAL units in total.
        waitFor(() -> RtpReceiver.getNalUnitCount() == 4, 5000);
        // A byte written by the phone, 45, must show up in the camera's recorded bitrates.
        connector.write(new byte[]{45});
        waitFor(() -> link.bitrates().contains(45), 3000);
        connector.stop();

        assertEquals(MAC, new LookitCameraSystemInfo(systemInfo.get(0).toString()).getMacAddress());
        // The camera side also received text from the phone starting with "systemInfoAndroid".
        assertTrue(link.phoneText().startsWith("systemInfoAndroid"));
    }
}
