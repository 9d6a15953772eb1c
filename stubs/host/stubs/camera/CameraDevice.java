/*
 * Stand-in for the rear-view camera's Bluetooth side (replaces the real camera; compiled with the
 * tests, it plays the camera through Robolectric's Bluetooth shadows):
 *  - BLE: it advertises the LW RVC service (ShadowBluetoothLeScanner scan result with the service
 *    UUID and its name), accepts GATT connections made to its address (ShadowBluetoothDevice
 *    connection interceptor, ShadowBluetoothGatt), serves the service with the control and OTA
 *    characteristics of LW_RVC_GattAttributes, and answers what the app writes, as LWRvcLeService's
 *    header describes: command words on the control characteristic (answered by a "<word>:OK"
 *    notification; "reset" reboots: the link drops), the MSP430 BSL on the OTA characteristic
 *    ("BSL", password and data-block frames checked by their CRC and answered by an 8-byte BSL reply,
 *    "REST": the camera then runs the firmware it took, whose version is at 0x1800).
 *  - SPP video: it connects to the RFCOMM server that VideoWakeUpService listens on
 *    (ShadowBluetoothServerSocket), waits for the phone's "systemInfo", sends its 34-byte system-info
 *    block (RvcSystemInfo), then H.264-shaped NAL units (SPS, PPS, IDR, P slices), and reads back
 *    what the phone writes (the 1-byte bitrate commands).
 *
 * API (for tests):
 *   CameraDevice camera = CameraDevice.install("AA:BB:CC:DD:EE:01", "Look-it Cam-01");
 *       turns the adapter on, makes the camera visible and connectable, and lets the app's screens
 *       bind LWRvcLeService (LookitActivity.leService starts empty). Settings, before connecting:
 *       gen1(boolean), firmware(major, minor), phoneIndex(int: high byte of "remote battery",
 *       e.g. 0xa0 owner, 0xa1 guest), inRange(boolean: out of range, connections fail with 133),
 *       videoOnCommand(frames: "video" makes the camera open its video link and send them),
 *       wifi(CameraWifi: "otaWifi" makes the camera open that access point).
 *   Read: sentCommands(), commandCount(word), revokedPhones(), factoryResets(), reboots(),
 *       isConnected(), bslStarts(), bslPasswords(), bslBlocks() (address + data), bslRestarts().
 *   Act: dropLink() (the camera goes away).
 *   Video: VideoLink link = camera.openVideoLink() (on the main thread; starts VideoWakeUpService
 *       once per run if the test gave none, or openVideoLink(service)); camera.videoLink() (the
 *       last one); link.sendFrames(n) (SPS + PPS + n slices: the phone hands a unit to the player
 *       when the next one starts, so RtpReceiver counts n + 1), link.pressButton(1|2) ("BF1"/"BF2"),
 *       link.phoneText(), link.bitrates(), link.close() (the link is lost).
 *   The BLE service's own timeouts (scan 10 s, reboot 10 s) and the camera's reboot (the link drops
 *   300 ms after "reset") run on the main looper's clock:
 *   ShadowLooper.idleFor(...) reaches them.
 * Runs by itself: java stubs.camera.CameraDevice [MAC] [frames] writes the bytes of its video link
 * (system info then NAL units) to stdout.
 */
package stubs.camera;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.aldafen.lightwaverearview.VideoWakeUpService;
import com.taldavo.lwBle.LWRvcLeService;
import com.taldavo.lwBle.LW_RVC_GattAttributes;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;
import org.robolectric.shadows.ShadowBluetoothServerSocket;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import static org.robolectric.Shadows.shadowOf;

public class CameraDevice {

    public static final UUID SERVICE_UUID = UUID.fromString(LW_RVC_GattAttributes.LW_RVC_SERVICE_PREFIX + "0002a5d5c51b");
    public static final UUID CONTROL_UUID = UUID.fromString(LW_RVC_GattAttributes.LW_RVC_CONTROL);
    public static final UUID OTA_UUID = UUID.fromString(LW_RVC_GattAttributes.LW_RVC_OTA);
    public static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final int GATT_ERROR = 133;
    /** Where the firmware files hold their version (major, minor). */
    public static final int VERSION_ADDRESS = 0x1800;

    /** One firmware block the BSL took: its address and bytes. */
    public static class BslBlock {
        public final int address;
        public final byte[] data;

        BslBlock(int address, byte[] data) {
            this.address = address;
            this.data = data;
        }
    }

    public final String mac;
    public final String name;
    public final BluetoothDevice device;

    public boolean gen1 = true;
    public int swMajor = 1, swMinor = 8;
    public int phoneIndex = 0xa0;
    public volatile boolean inRange = true;
    public int videoFramesOnCommand = -1;
    public String serial;
    public CameraWifi wifi;

    final List<GattLink> links = Collections.synchronizedList(new ArrayList<GattLink>());
    final List<String> commands = Collections.synchronizedList(new ArrayList<String>());
    final List<String> revoked = Collections.synchronizedList(new ArrayList<String>());
    final List<byte[]> passwords = Collections.synchronizedList(new ArrayList<byte[]>());
    final List<BslBlock> blocks = Collections.synchronizedList(new ArrayList<BslBlock>());
    volatile boolean bslMode;
    volatile int sessionStart;
    volatile int bslStarts, bslRestarts, factoryResets, reboots;
    volatile VideoLink lastVideoLink;

    static Application boundApp;
    static Application wakeUpApp;
    static VideoWakeUpService wakeUpService;

    static Handler mainHandler() {
        return new Handler(Looper.getMainLooper());
    }

    CameraDevice(String mac, String name, BluetoothDevice device) {
        this.mac = mac;
        this.name = name;
        this.device = device;
        this.serial = "LW" + mac.replace(":", "") + "00";
    }

    // ------------------------------------------------------------------ set-up

    public static CameraDevice install(String mac, String name) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadowAdapter = shadowOf(adapter);
        shadowAdapter.setEnabled(true);

        BluetoothDevice device = adapter.getRemoteDevice(mac);
        CameraDevice camera = new CameraDevice(mac, name, device);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(name);
        shadowDevice.setGattConnectionInterceptor(camera::attach);

        ShadowBluetoothLeScanner scanner = Shadow.extract(adapter.getBluetoothLeScanner());
        scanner.addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(camera.advertisement()), -55,
                SystemClock.elapsedRealtimeNanos()));
        bindLeService();
        return camera;
    }

    /**
     * What the system does for the app's bindService(LWRvcLeService): one service per run, handed
     * to every screen that binds it.
     */
    public static void bindLeService() {
        Application app = RuntimeEnvironment.getApplication();
        if (boundApp == app) {
            return;
        }
        boundApp = app;
        LookitActivity.leService = null;
        LookitActivity.mConnected = false;
        LookitActivity.currentlyConnectedCamera = null;
        LWRvcLeService service = Robolectric.setupService(LWRvcLeService.class);
        Intent intent = new Intent(app, LWRvcLeService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, LWRvcLeService.class), service.onBind(intent));
    }

    public CameraDevice gen1(boolean gen1) {
        this.gen1 = gen1;
        return this;
    }

    public CameraDevice firmware(int major, int minor) {
        swMajor = major;
        swMinor = minor;
        return this;
    }

    public CameraDevice phoneIndex(int index) {
        phoneIndex = index;
        return this;
    }

    public CameraDevice inRange(boolean inRange) {
        this.inRange = inRange;
        return this;
    }

    public CameraDevice wifi(CameraWifi wifi) {
        this.wifi = wifi;
        return this;
    }

    public CameraDevice videoOnCommand(int frames) {
        videoFramesOnCommand = frames;
        return this;
    }

    /** Flags, 128-bit service UUID, complete local name (BLE advertising data). */
    byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        out.write(17);
        out.write(0x07);
        long lsb = SERVICE_UUID.getLeastSignificantBits(), msb = SERVICE_UUID.getMostSignificantBits();
        for (int i = 0; i < 8; i++) out.write((int) (lsb >>> (8 * i)));
        for (int i = 0; i < 8; i++) out.write((int) (msb >>> (8 * i)));
        byte[] n = name.getBytes();
        out.write(n.length + 1);
        out.write(0x09);
        out.write(n, 0, n.length);
        return out.toByteArray();
    }

    // ------------------------------------------------------------------ what it received

    public List<String> sentCommands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    public int commandCount(String word) {
        return Collections.frequency(sentCommands(), word);
    }

    public List<String> revokedPhones() {
        synchronized (revoked) {
            return new ArrayList<>(revoked);
        }
    }

    public List<BslBlock> bslBlocks() {
        synchronized (blocks) {
            return new ArrayList<>(blocks);
        }
    }

    public List<byte[]> bslPasswords() {
        synchronized (passwords) {
            return new ArrayList<>(passwords);
        }
    }

    public int bslStarts() {
        return bslStarts;
    }

    public int bslRestarts() {
        return bslRestarts;
    }

    public int factoryResets() {
        return factoryResets;
    }

    public int reboots() {
        return reboots;
    }

    public boolean isConnected() {
        synchronized (links) {
            for (GattLink link : links) {
                if (link.connected) return true;
            }
        }
        return false;
    }

    /** The camera goes away: every phone sees its link drop. */
    public void dropLink() {
        List<GattLink> copy;
        synchronized (links) {
            copy = new ArrayList<>(links);
        }
        for (GattLink link : copy) {
            if (link.connected) {
                link.shadow().notifyDisconnection(mac);
            }
        }
    }

    // ------------------------------------------------------------------ GATT

    void attach(BluetoothGatt gatt) {
        final GattLink link = new GattLink(gatt);
        links.add(link);
        mainHandler().post(new Runnable() {
            @Override
            public void run() {
                link.shadow().notifyConnection(mac);
            }
        });
    }

    static BluetoothGattCharacteristic characteristic(UUID uuid) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_NOTIFY,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /** One phone's GATT client: the camera sits between the shadow and the app's callback. */
    class GattLink extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final BluetoothGattCallback app;
        final BluetoothGattCharacteristic control = characteristic(CONTROL_UUID);
        final BluetoothGattCharacteristic ota = characteristic(OTA_UUID);
        final List<UUID> notifying = Collections.synchronizedList(new ArrayList<UUID>());
        volatile boolean connected;

        GattLink(BluetoothGatt gatt) {
            this.gatt = gatt;
            ShadowBluetoothGatt shadow = shadowOf(gatt);
            this.app = shadow.getGattCallback();
            BluetoothGattService service = new BluetoothGattService(SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
            service.addCharacteristic(control);
            service.addCharacteristic(ota);
            shadow.addDiscoverableService(service);
            shadow.allowCharacteristicNotification(control);
            shadow.allowCharacteristicNotification(ota);
            shadow.setGattCallback(this);
        }

        ShadowBluetoothGatt shadow() {
            return shadowOf(gatt);
        }

        void notify(BluetoothGattCharacteristic characteristic, byte[] value) {
            if (notifying.contains(characteristic.getUuid())) {
                characteristic.setValue(value);
                app.onCharacteristicChanged(gatt, characteristic, value);
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED && !inRange) {
                // A (re)connection attempt to a camera out of range fails.
                app.onConnectionStateChange(g, GATT_ERROR, BluetoothProfile.STATE_DISCONNECTED);
                return;
            }
            connected = newState == BluetoothProfile.STATE_CONNECTED;
            if (!connected) {
                notifying.clear();
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                notifying.add(descriptor.getCharacteristic().getUuid());
            } else {
                notifying.remove(descriptor.getCharacteristic().getUuid());
            }
            app.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue().clone();
            // The write response first, then what the camera does with the value.
            app.onCharacteristicWrite(g, characteristic, status);
            if (characteristic.getUuid().equals(CONTROL_UUID)) {
                onControl(this, new String(value));
            } else if (characteristic.getUuid().equals(OTA_UUID)) {
                onOta(this, value);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            app.onCharacteristicRead(g, characteristic, value, status);
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            app.onMtuChanged(g, mtu, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            app.onReadRemoteRssi(g, rssi, status);
        }
    }

    String securePin() {
        String address = mac.replace(":", "");
        return address.substring(address.length() - 6);
    }

    void onControl(final GattLink link, String word) {
        commands.add(word);
        boolean known = true;
        if (word.equals(securePin()) || word.equals(LWRvcLeService.CMD_DELETE_CAMERA)) {
            factoryResets++;
        } else if (word.startsWith(LWRvcLeService.CMD_REVOKE_PHONE)) {
            revoked.add(word.substring(LWRvcLeService.CMD_REVOKE_PHONE.length()));
        } else if (word.equals(LWRvcLeService.CMD_START_VIDEO)) {
            if (videoFramesOnCommand >= 0) {
                mainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        openVideoLink().sendFrames(videoFramesOnCommand);
                    }
                });
            }
        } else if (word.equals(LWRvcLeService.CMD_SYSTEM_RESET)) {
            reboots++;
            // The reboot takes the link down a moment after the answer (on the main looper's clock,
            // so it ends with the test).
            mainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dropLink();
                }
            }, 300);
        } else if (word.equals(LWRvcLeService.CMD_OTA_WIFI)) {
            // The camera opens its access point for the firmware upload.
            if (wifi != null) {
                wifi.openAccessPoint();
            }
        } else {
            known = word.equals(LWRvcLeService.CMD_LEARN_TX) || word.equals(LWRvcLeService.CMD_GUEST_ADVERTISING);
        }
        link.notify(link.control, (word + (known ? ":OK" : ":ERR")).getBytes());
    }

    // ------------------------------------------------------------------ BSL (MSP430 boot loader)

    void onOta(GattLink link, byte[] value) {
        String text = new String(value);
        if (text.equals("BSL")) {
            bslMode = true;
            bslStarts++;
            sessionStart = blocks.size();
            return;
        }
        if (text.equals("REST")) {
            bslMode = false;
            bslRestarts++;
            // The camera restarts on the firmware it was sent: its version is at VERSION_ADDRESS.
            for (BslBlock block : bslBlocks().subList(sessionStart, blocks.size())) {
                if (block.address == VERSION_ADDRESS && block.data.length >= 2) {
                    swMajor = block.data[0];
                    swMinor = block.data[1];
                }
            }
            return;
        }
        if (!bslMode || value.length < 6 || value[0] != (byte) 0x80) {
            return;
        }
        int length = (value[1] & 0xFF) | (value[2] & 0xFF) << 8;
        if (value.length != length + 5) {
            link.notify(link.ota, new byte[]{0x53});   // packet size incorrect
            return;
        }
        byte[] payload = Arrays.copyOfRange(value, 3, 3 + length);
        int crc = (value[3 + length] & 0xFF) | (value[4 + length] & 0xFF) << 8;
        if (crc != crc16(payload)) {
            link.notify(link.ota, new byte[]{0x52});   // checksum incorrect
            return;
        }
        byte status = 0x00;
        if (payload[0] == 0x11 && length == 33) {
            passwords.add(Arrays.copyOfRange(payload, 1, 33));
        } else if (payload[0] == 0x10 && length > 4) {
            int address = (payload[1] & 0xFF) | (payload[2] & 0xFF) << 8 | (payload[3] & 0xFF) << 16;
            blocks.add(new BslBlock(address, Arrays.copyOfRange(payload, 4, length)));
        } else {
            status = 0x07;   // unknown command
        }
        // ACK, then the framed "message" reply: 0x3B + status.
        byte[] message = {0x3B, status};
        int c = crc16(message);
        link.notify(link.ota, new byte[]{0x00, (byte) 0x80, 0x02, 0x00, 0x3B, status, (byte) c, (byte) (c >> 8)});
    }

    /** CRC-16 of the BSL frames (polynomial 0x1021, start 0xFFFF). */
    static int crc16(byte[] data) {
        int crc = 0xFFFF;
        for (byte b : data) {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
            }
            crc &= 0xFFFF;
        }
        return crc;
    }

    // ------------------------------------------------------------------ SPP video

    /** The 34-byte block the camera sends first on its video link (RvcSystemInfo). */
    public byte[] systemInfo() {
        byte[] info = new byte[34];
        System.arraycopy((gen1 ? "LWRV" : "LWR1").getBytes(), 0, info, 0, 4);
        info[4] = (byte) swMajor;
        info[5] = (byte) swMinor;
        info[6] = 1;
        info[7] = 0;
        String[] parts = mac.split(":");
        for (int i = 0; i < 6; i++) {
            info[8 + i] = (byte) Integer.parseInt(parts[i], 16);
        }
        info[14] = 100;                    // camera battery, LE16
        info[16] = 90;                     // remote battery level
        info[17] = (byte) phoneIndex;      // phone index in the high byte
        byte[] s = Arrays.copyOf(serial.getBytes(), 16);
        System.arraycopy(s, 0, info, 18, 16);
        return info;
    }

    /** SPS, PPS, then frames slices (the first an IDR slice), each with its start code. */
    public static List<byte[]> nalUnits(int frames) {
        List<byte[]> units = new ArrayList<>();
        units.add(nalUnit(0x67, 12));
        units.add(nalUnit(0x68, 6));
        for (int i = 0; i < frames; i++) {
            units.add(nalUnit(i == 0 ? 0x65 : 0x41, i == 0 ? 900 : 300));
        }
        return units;
    }

    static byte[] nalUnit(int header, int size) {
        byte[] unit = new byte[size];
        unit[3] = 1;
        unit[4] = (byte) header;
        for (int i = 5; i < size; i++) {
            unit[i] = (byte) (0x10 + (i * 7) % 0x30);   // never 00: no start code inside
        }
        return unit;
    }

    public VideoLink openVideoLink() {
        return openVideoLink(null);
    }

    /**
     * Connects to the phone's RFCOMM server (the given VideoWakeUpService's, or one started here).
     */
    public VideoLink openVideoLink(VideoWakeUpService service) {
        if (service == null) {
            // The phone's wake-up service, as the system runs it: one per run.
            Application app = RuntimeEnvironment.getApplication();
            if (wakeUpApp != app) {
                wakeUpApp = app;
                wakeUpService = Robolectric.buildService(VideoWakeUpService.class).create().startCommand(0, 1).get();
            }
            service = wakeUpService;
        }
        BluetoothServerSocket server = serverSocketOf(service);
        BluetoothSocket socket = ((ShadowBluetoothServerSocket) Shadow.extract(server)).deviceConnected(device);
        VideoLink link = new VideoLink(socket);
        lastVideoLink = link;
        return link;
    }

    public VideoLink videoLink() {
        return lastVideoLink;
    }

    static BluetoothServerSocket serverSocketOf(VideoWakeUpService service) {
        try {
            Object thread = VideoWakeUpService.class.getField("serverThread").get(service);
            Field field = thread.getClass().getField("serverSocket");
            field.setAccessible(true);
            long end = System.currentTimeMillis() + 5000;
            while (field.get(thread) == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            return (BluetoothServerSocket) field.get(thread);
        } catch (Exception e) {
            throw new IllegalStateException("VideoWakeUpService has no RFCOMM server", e);
        }
    }

    /** The camera's end of one SPP link. */
    public class VideoLink {
        final BluetoothSocket socket;
        final InputStream phoneInput;
        final OutputStream toPhone;
        final InputStream fromPhone;
        final ByteArrayOutputStream received = new ByteArrayOutputStream();
        final BlockingQueue<byte[]> outgoing = new LinkedBlockingQueue<>();
        final byte[] end = new byte[0];

        VideoLink(BluetoothSocket socket) {
            this.socket = socket;
            ShadowBluetoothSocket shadow = Shadow.extract(socket);
            try {
                this.phoneInput = socket.getInputStream();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            this.toPhone = shadow.getInputStreamFeeder();
            this.fromPhone = shadow.getOutputStreamSink();
            Thread reader = new Thread(new Runnable() {
                @Override
                public void run() {
                    byte[] buffer = new byte[256];
                    try {
                        int n;
                        while ((n = fromPhone.read(buffer)) != -1) {
                            synchronized (received) {
                                received.write(buffer, 0, n);
                            }
                        }
                    } catch (IOException ignored) {
                    }
                }
            }, "camera-spp-reader");
            reader.setDaemon(true);
            reader.start();
            // One writer thread for the link's life: when it ends the phone sees the link lost.
            Thread writer = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        waitForPhone("systemInfo", 10000);
                        send(systemInfo());
                        for (byte[] chunk = outgoing.take(); chunk != end; chunk = outgoing.take()) {
                            send(chunk);
                        }
                    } catch (Exception ignored) {
                    }
                }
            }, "camera-spp-writer");
            writer.setDaemon(true);
            writer.start();
        }

        /** One radio packet: written, then left to the phone to read before the next. */
        void send(byte[] bytes) throws IOException, InterruptedException {
            toPhone.write(bytes);
            toPhone.flush();
            long end = System.currentTimeMillis() + 5000;
            while (phoneInput.available() > 0 && System.currentTimeMillis() < end) {
                Thread.sleep(5);
            }
        }

        void waitForPhone(String text, long timeoutMs) throws InterruptedException {
            long end = System.currentTimeMillis() + timeoutMs;
            while (!phoneText().contains(text) && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
        }

        public VideoLink sendFrames(int frames) {
            for (byte[] unit : nalUnits(frames)) {
                outgoing.add(unit);
            }
            return this;
        }

        public VideoLink pressButton(int button) {
            outgoing.add(("BF" + button).getBytes());
            return this;
        }

        /** Everything the phone wrote, as text ("systemInfo", "Android", ...). */
        public String phoneText() {
            synchronized (received) {
                return new String(received.toByteArray());
            }
        }

        /** The bitrate bytes the phone wrote after its "systemInfo" and "Android". */
        public List<Integer> bitrates() {
            byte[] all;
            synchronized (received) {
                all = received.toByteArray();
            }
            int start = new String(all).indexOf("Android");
            List<Integer> rates = new ArrayList<>();
            for (int i = start < 0 ? all.length : start + 7; i < all.length; i++) {
                rates.add(all[i] & 0xFF);
            }
            return rates;
        }

        public void close() {
            outgoing.add(end);
        }
    }

    public static void main(String[] args) throws IOException {
        String mac = args.length > 0 ? args[0] : "AA:BB:CC:DD:EE:01";
        int frames = args.length > 1 ? Integer.parseInt(args[1]) : 10;
        CameraDevice camera = new CameraDevice(mac, "Look-it Cam-" + mac.substring(mac.length() - 2), null);
        System.out.write(camera.systemInfo());
        for (byte[] unit : nalUnits(frames)) {
            System.out.write(unit);
        }
        System.out.flush();
    }
}
