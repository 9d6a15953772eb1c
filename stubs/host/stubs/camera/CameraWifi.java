/*
 * Stand-in for the camera's Wi-Fi side, used by the gen-1.5 and new-generation firmware updates
 * (Gen1_5_SoftwareUpdateActivity, NewGenOTAProcess). It replaces:
 *  - the camera's firmware-upload web server at 192.168.4.1:80: here a small HTTP/1.1 server on a
 *    loopback port (the app reaches it through the setting lookit.camera.address); it takes each
 *    POSTed firmware body whole and records what it received (or, when told, refuses it or drops
 *    the link);
 *  - the camera's access point "Lookit XX" (WPA key 12345678): played through Robolectric's
 *    WifiManager and ConnectivityManager shadows while the camera is in range. Only while it is
 *    open, and the phone has saved the camera's network with the right key and enabled it, is the
 *    phone associated with it (the connection info shows it, completed) and does every registered
 *    network callback hear it is available; otherwise, or once the phone forgets the network, the
 *    phone is not on it (the shadow alone would let any saved network connect).
 * Runs by itself (the web server only): java stubs.camera.CameraWifi [port]
 */
package stubs.camera;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.Pair;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.robolectric.Shadows.shadowOf;

public final class CameraWifi {

    public static final String KEY = "12345678";

    private final ServerSocket server;
    private final List<byte[]> uploads = new CopyOnWriteArrayList<>();

    private volatile Thread radio;
    private volatile boolean accessPointOpen;
    private volatile int failure;

    private CameraWifi(ServerSocket server) {
        this.server = server;
    }

    /** Starts the upload server on a free loopback port. */
    public static CameraWifi start() throws IOException {
        return start(0);
    }

    public static CameraWifi start(int port) throws IOException {
        final CameraWifi camera = new CameraWifi(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
        Thread acceptor = new Thread(() -> {
            while (!camera.server.isClosed()) {
                try {
                    final Socket connection = camera.server.accept();
                    new Thread(() -> camera.handleUpload(connection), "camera-wifi-upload").start();
                } catch (IOException e) {
                    return;
                }
            }
        }, "camera-wifi-server");
        acceptor.setDaemon(true);
        acceptor.start();
        return camera;
    }

    /** The camera's address as the setting takes it: host:port. */
    public String address() {
        return server.getInetAddress().getHostAddress() + ":" + server.getLocalPort();
    }

    /** Each firmware body received whole, in order. */
    public List<byte[]> uploads() {
        return uploads;
    }

    /**
     * How the camera takes the next uploads: 0 keeps them; an HTTP status refuses them with it (its
     * flash write fails); -1 drops the link before answering.
     */
    public void failUploads(int how) {
        failure = how;
    }

    /**
     * One HTTP/1.1 request, read as leniently as the camera's small web server does (the app sends
     * a header named "boundary=", which stricter servers refuse): a POST's body of Content-Length
     * bytes is the firmware.
     */
    private void handleUpload(Socket connection) {
        try (Socket socket = connection) {
            InputStream in = new BufferedInputStream(socket.getInputStream());
            String requestLine = readLine(in);
            Map<String, String> headers = new HashMap<>();
            for (String line = readLine(in); line != null && !line.isEmpty(); line = readLine(in)) {
                int colon = line.indexOf(':');
                if (colon > 0) {
                    headers.put(line.substring(0, colon).trim().toLowerCase(Locale.ROOT), line.substring(colon + 1).trim());
                }
            }
            int status = 405;
            if (requestLine != null && requestLine.startsWith("POST ")) {
                String length = headers.get("content-length");
                byte[] body = readBody(in, length == null ? 0 : Integer.parseInt(length));
                boolean whole = length != null && body.length == Integer.parseInt(length) && body.length > 0;
                if (whole && failure == 0) {
                    uploads.add(body);
                }
                status = !whole ? 400 : failure == 0 ? 200 : failure;
            }
            if (status < 0) {
                return;
            }
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.1 " + status + (status == 200 ? " OK" : " Error")
                    + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.flush();
        } catch (IOException ignored) {
            // the app does not wait for the answer and may already have closed the connection
        }
    }

    private static String readLine(InputStream in) throws IOException {
        StringBuilder line = new StringBuilder();
        for (int c = in.read(); c != -1; c = in.read()) {
            if (c == '\n') {
                int end = line.length();
                return end > 0 && line.charAt(end - 1) == '\r' ? line.substring(0, end - 1) : line.toString();
            }
            line.append((char) c);
        }
        return line.length() == 0 ? null : line.toString();
    }

    private static byte[] readBody(InputStream in, int length) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; body.size() < length && (n = in.read(buffer, 0, Math.min(buffer.length, length - body.size()))) != -1; ) {
            body.write(buffer, 0, n);
        }
        return body.toByteArray();
    }

    /**
     * The camera with this access point name is within the phone's reach, its access point closed:
     * from now on the phone can be on that network only while the access point is open.
     */
    public synchronized void inRange(final String ssid) {
        outOfRange();
        accessPointOpen = false;
        final Application app = RuntimeEnvironment.getApplication();
        radio = new Thread(() -> playRadio(app, ssid), "camera-wifi-" + ssid);
        radio.setDaemon(true);
        radio.start();
    }

    public synchronized void outOfRange() {
        Thread running = radio;
        radio = null;
        if (running != null) {
            running.interrupt();
        }
    }

    /** The camera opens its access point (it does so when asked over BLE). */
    public void openAccessPoint() {
        accessPointOpen = true;
    }

    /** Every 50 ms, makes the phone's Wi-Fi state agree with what is on the air. */
    private void playRadio(Application app, String ssid) {
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        ShadowWifiManager wifi = shadowOf(wifiManager);
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        String quotedSsid = "\"" + ssid + "\"";
        Set<ConnectivityManager.NetworkCallback> told = new HashSet<>();
        Network network = null;
        while (radio == Thread.currentThread()) {
            // the phone joins the camera's network when it has saved it with the right key and
            // enabled it, while the access point is open
            Pair<Integer, Boolean> enabled = wifi.getLastEnabledNetwork();
            WifiConfiguration config = enabled == null ? null : wifi.getWifiConfiguration(enabled.first);
            boolean joined = accessPointOpen && wifiManager.isWifiEnabled() && config != null
                    && quotedSsid.equals(config.SSID) && ("\"" + KEY + "\"").equals(config.preSharedKey);
            WifiInfo current = wifiManager.getConnectionInfo();
            boolean onCameraNetwork = quotedSsid.equals(current.getSSID()) || ssid.equals(current.getSSID());
            if (joined) {
                if (!onCameraNetwork || current.getNetworkId() != config.networkId
                        || current.getSupplicantState() != SupplicantState.COMPLETED) {
                    wifi.setConnectionInfo(connectionInfo(ssid, config.networkId, SupplicantState.COMPLETED));
                }
                if (network == null) {
                    network = ShadowNetwork.newInstance(config.networkId);
                    NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
                    connectivity.addNetwork(network, info);
                    NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
                    shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                    connectivity.setNetworkCapabilities(network, capabilities);
                }
                for (ConnectivityManager.NetworkCallback callback : connectivity.getNetworkCallbacks()) {
                    if (told.add(callback)) {
                        callback.onAvailable(network);
                    }
                }
            } else {
                // no such network on the air (closed, or the phone forgot it): not associated
                if (onCameraNetwork) {
                    wifi.setConnectionInfo(connectionInfo("<unknown ssid>", -1, SupplicantState.DISCONNECTED));
                }
                if (network != null) {
                    connectivity.removeNetwork(network);
                    network = null;
                    told.clear();
                }
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static WifiInfo connectionInfo(String ssid, int networkId, SupplicantState state) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        ShadowWifiInfo shadow = shadowOf(info);
        shadow.setSSID(ssid);
        shadow.setNetworkId(networkId);
        shadow.setSupplicantState(state);
        return info;
    }

    public static void main(String[] args) throws Exception {
        CameraWifi camera = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("camera firmware upload at http://" + camera.address() + "/");
        while (true) {
            Thread.sleep(5000);
            System.out.println(camera.uploads().size() + " upload(s) received");
        }
    }
}
