/*
 * Keeps one Bluetooth RFCOMM link to a device and turns the bytes it receives into decoded video,
 * status messages, and optional log files and recordings. connect() starts a ConnectThread that
 * opens the socket. On success that thread passes the socket to connected(), which starts a
 * ConnectedThread that reads in a loop until the socket fails. Results reach the Handler as
 * messages: state changes, the connected device name, a parsed system info block, two control
 * codes, per-frame decode notices and throughput figures. The outer object's lock guards state and
 * both thread references, and stop() cancels both threads and closes the log files.
 */
package com.aldafen.lightwaverearview.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.aldafen.lightwaverearview.VideoOutput;
import com.aldafen.lightwaverearview.common.DeviceData;
import com.aldafen.lightwaverearview.common.ThroughPutData;
import com.aldafen.lightwaverearview.ftp_client.ftp_client;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DeviceConnector {

    /**
     * Values posted as arg1 of message 1 by setState, and returned by getState.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    public final Handler handler;
    public final BluetoothAdapter bluetoothAdapter;
    /**
     * When the device has no name, the first constructor uses its address here instead.
     */
    public final String deviceName;

    public final BluetoothDevice remoteDevice;
    /**
     * Non-null only while a connection attempt is in flight; ConnectThread clears it itself just
     * before handing over its socket.
     */
    public ConnectThread connectThread;
    /**
     * Non-null while a session is open; connectionLost compares the current thread against this to
     * decide whether to report.
     */
    public ConnectedThread connectedThread;

    /**
     * When true, connected() opens fresh log files, and the reader thread watches for the marker
     * that switches it into log transfer.
     */
    public boolean logging = false;
    public FileWriter logWriter = null;
    public FileWriter espLogWriter = null;

    public int state;
    public final boolean secureMode;


    /**
     * Both flags are checked on every chunk the reader thread receives, so a change applies from
     * the next read on.
     */
    public boolean throughputEnabled = true;
    public boolean recordEnabled = false;

    public DeviceConnector(DeviceData deviceData, Handler handler) {
        this.secureMode = false;
        this.handler = handler;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.remoteDevice = bluetoothAdapter.getRemoteDevice(deviceData.getAddress());
        this.deviceName = deviceData.getName() == null ? deviceData.getAddress() : deviceData.getName();
        this.state = STATE_NONE;
    }

    /**
     * Leaves remoteDevice and deviceName null, so message 4 from connected() would carry null as
     * its object.
     */
    public DeviceConnector(Handler handler) {
        this.secureMode = false;
        this.handler = handler;
        this.deviceName = null;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.remoteDevice = null;
        this.state = STATE_NONE;
    }

    /**
     * A pending attempt is cancelled only while state is STATE_CONNECTING. Any open session is
     * always closed before a new ConnectThread is started and the state is moved to connecting.
     */
    public synchronized void connect() {
        if (state == STATE_CONNECTING) {
            if (connectThread != null) {
                connectThread.cancel();
                connectThread = null;
            }
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        connectThread = new ConnectThread(remoteDevice);
        connectThread.start();
        setState(STATE_CONNECTING);
    }

    /**
     * Runs on the ConnectThread once its socket has connected, under this object's lock, so it
     * cannot interleave with connect() or stop().
     */
    public synchronized void connected(BluetoothSocket bluetoothSocket) {
        if (logging) {
            // Writers from a previous session are closed before the new ones replace them, so
            // their handles are not left open.
            closeLogWriters();
            logWriter = generateLogFileOnSD();
            espLogWriter = generateEspLogFileOnSD();
        }

        // ConnectThread sets connectThread to null before calling here, so this cancel does not
        // close the socket being handed over; it only affects an attempt started in between.
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        setState(STATE_CONNECTED);

        // Posts message 4 with the display name before the reader starts, so the name arrives
        // ahead of any data messages.
        Message msg = handler.obtainMessage(4, deviceName);
        handler.sendMessage(msg);

        connectedThread = new ConnectedThread(bluetoothSocket);
        connectedThread.start();
    }

    /**
     * Opens video_data.log under Downloads/LW_Cam_Log in append mode, so each session adds to the
     * same file. The folder is created first if it is missing. On IOException it returns null, and
     * the reader thread checks for null before every write.
     */
    public FileWriter generateLogFileOnSD() {
        try {
            File documentsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "LW_Cam_Log");
            if (!documentsDir.exists()) {
                documentsDir.mkdirs();
            }

            String filename = "video_data" + ".log";

            File logFile = new File(documentsDir, filename);
            return new FileWriter(logFile, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Same folder as the video log, but opened with append false, so each session truncates
     * esp_data.log. Returns null on IOException.
     */
    public FileWriter generateEspLogFileOnSD() {
        try {
            File documentsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "LW_Cam_Log");
            if (!documentsDir.exists()) {
                documentsDir.mkdirs();
            }

            String filename = "esp_data" + ".log";

            File logFile = new File(documentsDir, filename);
            return new FileWriter(logFile, false);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Closes the log files an earlier session opened, if any.
     */
    public synchronized void closeLogWriters() {
        try {
            if (logWriter != null) logWriter.close();
            if (espLogWriter != null) espLogWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The pattern uses underscores only, so the result can be dropped straight into a file name,
     * as writeRecording does.
     */
    public String getCurrentTimeString() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
        return sdf.format(calendar.getTime());
    }

    public synchronized int getState() {
        return state;
    }

    /**
     * The thread reference is read under the lock, and the call is made outside it. When not
     * connected, the call does nothing.
     */
    public void resetAverageBitRate() {
        ConnectedThread r;
        synchronized (this) {
            if (state != STATE_CONNECTED) return;
            r = connectedThread;
        }
        r.resetAverageBitRate();
    }

    /**
     * Cancels both threads, closes the log writers and posts STATE_NONE, all under the lock. A
     * reader whose socket is closed this way finds connectedThread null and stays silent.
     */
    public synchronized void stop() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
        closeLogWriters();
        setState(STATE_NONE);
    }

    /**
     * The thread is taken under the lock, but the socket write happens outside it, so a slow write
     * does not hold up connect() or stop(). A single byte is sent through the one-byte overload;
     * an empty array still reaches write(byte[]).
     */
    public void write(byte[] out) {
        ConnectedThread r;
        synchronized (this) {
            if (state != STATE_CONNECTED) return;
            r = connectedThread;
        }
        if (out.length == 1) r.write(out[0]);
        else r.write(out);
    }

    private class ConnectedThread extends Thread {
        public final BluetoothSocket socket;
        public final InputStream inputStream;
        public final OutputStream outputStream;
        public FileOutputStream recordingStream = null;

        /**
         * If either stream getter throws, the exception is swallowed and the failed stream stays
         * null.
         */
        public ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
            InputStream in = null;
            OutputStream out = null;

            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException ignored) {
            }

            inputStream = in;
            outputStream = out;
        }

        public void resetAverageBitRate() {
            BitRateAverager.reset();
        }

        /**
         * Closing the socket makes a blocked read in run() throw IOException, which ends the read
         * loop.
         */
        public void cancel() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }



        /**
         * Reads the socket in chunks of up to 20480 bytes. The first data read may carry a 34-byte
         * system info block. Data is split into frames at 00 00 00 01 start codes and decoded one
         * frame at a time. Throughput is also measured, and the raw chunks can be recorded. The
         * loop ends on an IOException, or, with logging on, on a four-byte marker at the start of
         * a chunk.
         */
        public void run() {
            int bytes;
            byte[] buffer = new byte[20480];
            // Set to 1 at the end of every pass, so the system info check runs only on the first
            // read that gets past the control-code check.
            int sysInfoChecked = 0;

            long totalBytes = 0;
            long lastTotalBytes = 0;
            boolean error = false;
            // Expected next byte of the 0x30..0x39 test pattern; it carries across chunks.
            byte sequence = 0x30;
            long startTime = 0;
            long rate = 0;
            long maxrate = 0;
            long minrate = 0;
            String mac = "";
            // Two direct buffers take turns: one collects the current frame while the other,
            // already cleared, waits for the next start code.
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(20480);
            ByteBuffer lastByteBuffer = ByteBuffer.allocateDirect(20480);
            ByteBuffer bb = byteBuffer;

            while (true) {
                try {
                    bytes = inputStream.read(buffer, 0, buffer.length);

                    // The marker is only tested while logging is on; when it matches, the stream
                    // loop is left for the log transfer below.
                    if (logging && buffer[0] == 0x6c && buffer[1] == 0x6f && buffer[2] == 0x67 && buffer[3] == 0x5f) {
                        Log.d("lw_log", "buffer + " + buffer + "\n");
                        break;
                    }
                    // 3-byte control sequences 'B' 'F' '1' / 'B' 'F' '2'
                    if (bytes == 3 && buffer[0] == 0x42 && buffer[1] == 0x46) {
                        if (buffer[0] == 0x42 && buffer[1] == 0x46 && buffer[2] == 0x31) {
                            Message msg = handler.obtainMessage(8, null);
                            handler.sendMessage(msg);
                        } else if (buffer[0] == 0x42 && buffer[1] == 0x46 && buffer[2] == 0x32) {
                            Message msg = handler.obtainMessage(9, null);
                            handler.sendMessage(msg);
                        }
                        // A three-byte control chunk is handled alone and never reaches the video
                        // buffer.
                        continue;
                    }
                    if (sysInfoChecked == 0) {
                        Log.d("ConnectedThread", "System Info Size: " + bytes);

                        String msg = "";
                        msg += "["+"RAW DATA"+"] : ";
                        // Dumps the first 34 bytes in hex whatever the read size; the 20480-byte
                        // buffer keeps the indexes in range.
                        for (int i = 0; i<34; i++) {
                            msg += String.format("0x%02x ", buffer[i]);
                        }
                        System.out.println(msg);

                        if (buffer[0] == 'L' && buffer[1] == 'W' && buffer[2] == 'R' && (buffer[3] == 'V' || buffer[3] == '1'))
                        {
                            // The parsed block goes to the Handler as message 7. If logWriter is
                            // open, its MAC bytes are also formatted, kept in mac for the later
                            // upload, and written as a new log line with a timestamp.
                            RvcSystemInfo rvcSysInfo = new RvcSystemInfo(buffer);
                            Message msgShowSysInfo = handler.obtainMessage(7, rvcSysInfo);
                            handler.sendMessage(msgShowSysInfo);

                            String log = "";
                            if (logWriter != null) {
                                try {
                                    log = String.format("0x%02x-0x%02x-0x%02x-0x%02x-0x%02x-0x%02x",
                                            rvcSysInfo.macAddress[0],
                                            rvcSysInfo.macAddress[1],
                                            rvcSysInfo.macAddress[2],
                                            rvcSysInfo.macAddress[3],
                                            rvcSysInfo.macAddress[4],
                                            rvcSysInfo.macAddress[5]);
                                    mac = log;

                                    logWriter.append("\n" + log + ":" + getCurrentTimeString() + ":");
                                    logWriter.flush();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                            // A read holding only the header has no stream data, so the rest of
                            // the pass is skipped.
                            if (bytes <= 34) {
                                sysInfoChecked = 1;
                                continue;
                            }
                            sysInfoChecked = 1;
                        }

                        // drop the 34-byte system info block in front of the stream data
                        if (sysInfoChecked == 1 && bytes > 34) {
                            // Example: a first read of 100 bytes shifts bytes 34..99 down to 0..65
                            // and leaves bytes at 66.
                            for (int i = 0; i < bytes - 34; i++) {
                                buffer[i] = buffer[i + 34];
                            }
                            bytes -= 34;
                        }
                    }
                    // Catches a control code that came in the same read as the header, for example
                    // a 37-byte first read. Unlike the earlier check, it does not skip the rest of
                    // the pass, so those three bytes are also appended to the frame buffer.
                    if (sysInfoChecked == 1 && bytes == 3)
                    {
                        // 3-byte control sequences 'B' 'F' '1' / 'B' 'F' '2'
                        if (buffer[0] == 0x42 && buffer[1] == 0x46 && buffer[2] == 0x31) {
                            Message msg = handler.obtainMessage(8, null);
                            handler.sendMessage(msg);
                        } else if (buffer[0] == 0x42 && buffer[1] == 0x46 && buffer[2] == 0x32) {
                            Message msg = handler.obtainMessage(9, null);
                            handler.sendMessage(msg);
                        }
                    }

                    boolean naluFound = false;
                    int naluIndex = 0;
                    // search NAL unit start code (00 00 00 01) in buffer
                    if (bytes > 4) {
                        // Only start positions 0 to bytes-5 are tested, which keeps the four-byte
                        // compare inside the read. Only the first start code in a chunk is found.
                        for (naluIndex = 0; naluIndex < bytes-4; naluIndex++) {
                            if (buffer[naluIndex] == 0x00 && buffer[naluIndex+1] == 0x00
                                    && buffer[naluIndex+2] == 0x00 && buffer[naluIndex+3] == 0x01) {
                                naluFound = true;
                                break;
                            }
                        }

                        if (naluFound == true) {
                            if (naluIndex > 0) {
                                try {
                                    // Bytes before the start code finish the current frame. If the
                                    // 20480-byte buffer overflows, the put throws, the exception
                                    // is printed, and that piece is dropped.
                                    bb.put(buffer, 0, naluIndex);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            // The buffer position is passed as the frame length. On the very first
                            // start code the buffer is still empty, so the length is 0.
                            VideoOutput.decode(bb, bb.position());
                            VideoOutput.renderImage();

                            Message msgDecodingDone = handler.obtainMessage(10, null);
                            handler.sendMessage(msgDecodingDone);

                            bb.clear();

                            // After the swap, bb points to the buffer that was cleared at the
                            // previous swap, or is still unused, so the new frame starts at
                            // position 0.
                            bb = (bb == byteBuffer) ? lastByteBuffer : byteBuffer;
                        }
                    }

                    // append the received data from the start code on (or all of it)
                    try {
                        if (naluFound == true) {
                            // From the start code on, the chunk opens the next frame; a chunk
                            // without a start code is appended to the frame in progress.
                            bb.put(buffer, naluIndex, bytes - naluIndex);
                        } else
                            bb.put(buffer, 0, bytes);
                    } catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }

                    // write H264 raw data to file
                    if (recordEnabled) {
                        // Records the chunk after any header stripping, so the file holds only
                        // stream bytes.
                        writeRecording(buffer, bytes);
                    }

                    // calculate throughput; payload bytes are checked against a 0x30..0x39 cycle
                    if (throughputEnabled) {
                        if (startTime == 0) {
                            startTime = System.currentTimeMillis();
                        }

                        // Each byte is compared against the cycling 0x30..0x39 pattern, and the
                        // first mismatch sets error.
                        for( int i = 0;  i < bytes;  i++ ) {
                            if (sequence != buffer[i] && error == false) {
                                error = true;
                            }

                            if (sequence == 0x39) {
                                sequence = 0x30;
                            } else
                                sequence += 1;
                        }

                        totalBytes += bytes;

                        long byteDiff = totalBytes - lastTotalBytes;

                        // A rate is computed about every 10000 bytes. Example: 12000 bytes over
                        // 500 ms gives 96000 bits, 96000/500 = 192, then times 1000 = 192000
                        // bit/s, and 192 is appended to the log. If diffTime is 0, the division
                        // throws and only the exception text is logged.
                        if (byteDiff > 10000) {
                            long currentTime = System.currentTimeMillis();

                            long bits = (byteDiff * 8);
                            long diffTime = (currentTime - startTime);

                            try {
                                rate = (bits / diffTime);
                                rate *= 1000;

                                if (logWriter != null) {
                                    logWriter.append(" " + (rate / 1000));
                                    logWriter.flush();
                                }

                                long avgRate = averageRate(rate);

                                if (rate > maxrate) {
                                    maxrate = rate;
                                }

                                // A minrate of 0 means unset, so the first rate always becomes the
                                // minimum.
                                if (rate < minrate || minrate == 0) {
                                    minrate = rate;
                                }

                                Message msg = handler.obtainMessage(6, new ThroughPutData(maxrate, minrate, avgRate, rate));
                                handler.sendMessage(msg);
                            } catch (Exception ex) {
                                Log.d("ConnectedThread", ex.toString());
                            }

                            // The window restarts even after a failed computation, so the next
                            // rate covers only the new bytes.
                            startTime = currentTime;
                            lastTotalBytes = totalBytes;
                        }
                    }
                    sysInfoChecked = 1;
                } catch (IOException ex) {
                    // The loop ends after reporting; the code below still runs.
                    connectionLost();
                    break;
                }
            }

            Log.d("lw_log", "buffer received \n");

            // Reached after the marker or after a read failure; in both cases, with logging on,
            // the log transfer is attempted.
            if(logging) {
                String dataRead = "";
                {
                    while (true) {
                        try {
                            bytes = inputStream.read(buffer, 0, buffer.length);
                            // A chunk starting with end_of_ ends the transfer before it is
                            // written.
                            if (buffer[0] == 'e' && buffer[1] == 'n' && buffer[2] == 'd' && buffer[3] == '_' && buffer[4] == 'o' && buffer[5] == 'f' && buffer[6] == '_') {
                                Log.d("lw_log", "file reach end \n");
                                break;
                            }
                            byte[] result = new byte[bytes];
                            System.arraycopy(buffer, 0, result, 0, result.length);
                            Log.d("lw_log", "buffer length" + bytes + "\n");
                            Log.d("lw_log", "buffer content \n");

                            dataRead += new String(result);

                            // Without an ESP log file the transfer stops, although the upload
                            // below still runs.
                            if (espLogWriter == null) {
                                Log.d("lw_log", "break log");
                                break;
                            }

                            Log.d("lw_log", "buffer content " + dataRead + "--------------\n");
                            espLogWriter.write(dataRead);
                            espLogWriter.flush();
                            dataRead = "";

                            // A chunk shorter than 800 bytes is treated as the last chunk of the
                            // transfer.
                            if (bytes < 800){
                                Log.d("lw_log", "file reach end \n");
                                break;
                            }
                            Log.d("lw_log", "buffer content end ***************\n");
                        } catch (IOException ex) {
                            connectionLost();
                            break;
                        }
                    }
                }
                // The host comes from the system property lookit.ftp.host when it is set, and from
                // a built-in default otherwise.
                ftp_client ftp = new ftp_client("FTP_USER", "FTP_PASSWORD", System.getProperty("lookit.ftp.host", "203.0.113.10"));
                if(ftp.connectingWithFTP())
                {
                    // mac is the string captured from the system info block; it stays empty if no
                    // header was seen or logWriter was null then.
                    ftp.uploadfile(mac);
                }
                else
                {
                    Log.d("lw_log","server is not reacheable" + "\n");
                }
                Log.d("lw_log","end of ftp");
                // After the transfer, incoming data is read and discarded until the socket fails,
                // which keeps the thread alive for connectionLost to report.
                while (true) {
                    try {
                        inputStream.read(buffer, 0, buffer.length);
                    } catch (IOException ex) {
                        connectionLost();
                        break;
                    }
                }
            }

            // The recording file, if one was opened, is closed only when the thread finishes.
            if (recordingStream != null) {
                try {
                    recordingStream.close();
                } catch (IOException ignored) {
                }
            }
        }

        /**
         * The file is opened on the first call and named from the current time, so each
         * ConnectedThread writes to one file. Any failure is printed and that chunk is skipped.
         */
        public final void writeRecording(byte[] buffer, int bytes) {
            try {
                if (recordingStream == null) {
                    recordingStream = new FileOutputStream(new File("/sdcard/LW_Cam_Log/output_"+getCurrentTimeString() +".h264"));
                }

                recordingStream.write(buffer, 0, bytes);
                recordingStream.flush();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        public final long averageRate(long rate) {
            return BitRateAverager.getAverage(rate);
        }

        public void write(byte[] buffer) {
            try {
                outputStream.write(buffer);
                outputStream.flush();
                // Posts message 3 with the sent array only after a successful write and flush. On
                // IOException nothing is posted.
                handler.obtainMessage(3, -1, -1, buffer).sendToTarget();
            } catch (IOException ignored) {
            }
        }

        /**
         * Wraps the byte in a new one-element array, writes it without a flush, and posts that
         * array as message 3.
         */
        public void write(byte buffer) {
            byte[] bytes = new byte[1];
            bytes[0] = buffer;
            try {
                outputStream.write(bytes);
                handler.obtainMessage(3, -1, -1, bytes).sendToTarget();
            } catch (IOException e) {
            }
        }
    }

    private class ConnectThread extends Thread {
        public final BluetoothDevice device;
        /**
         * May be null if BluetoothUtils.createRfcommSocket returns null; run() then reports
         * failure at once.
         */
        public final BluetoothSocket socket;

        public ConnectThread(BluetoothDevice device) {
            this.device = device;
            this.socket = BluetoothUtils.createRfcommSocket(this.device);
        }

        public void cancel() {
            if (socket == null) return;

            try {
                socket.close();
            } catch (IOException e) {
            }
        }

        public void run() {
            // Discovery is cancelled first because an active scan slows down RFCOMM connects.
            bluetoothAdapter.cancelDiscovery();

            if (socket == null) {
                connectionFailed();
                return;
            }

            try {
                socket.connect();
            } catch (IOException e1) {
                try {
                    socket.close();
                } catch (IOException ignored) {
                }

                connectionFailed();
                return;
            }

            // Clearing the reference under the lock keeps connected() from cancelling, and so
            // closing, the socket being passed to it.
            synchronized (DeviceConnector.this) {
                connectThread = null;
            }
            connected(socket);
        }
    }

    /**
     * Sends message 5 with an empty bundle, then resets the state to STATE_NONE. connectionFailed
     * does the same. A session thread that connect(), connected() or stop() has replaced reports
     * nothing.
     */
    public final void connectionLost() {
        synchronized (this) {
            // The check is done under the lock, but the message and the state change are made
            // after the lock is released.
            if (Thread.currentThread() != connectedThread) return;
        }
        Message msg = handler.obtainMessage(5);
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        handler.sendMessage(msg);
        setState(STATE_NONE);
    }

    /**
     * Every state change posts message 1 with the new state as arg1.
     */
    public final synchronized void setState(int state) {
        this.state = state;
        handler.obtainMessage(1, state, -1).sendToTarget();
        Intent intent = new Intent();
        intent.setAction("le.intent.action.SPP_DISCONNECTED");

    }

    /**
     * Unlike connectionLost, this has no thread check; it is called only from ConnectThread.run
     * when the socket is null or connect() fails.
     */
    public final void connectionFailed() {
        Message msg = handler.obtainMessage(5);
        Bundle bundle = new Bundle();
        msg.setData(bundle);
        handler.sendMessage(msg);
        setState(STATE_NONE);
    }
}
