/*
 * Fetches one image over HTTP on a background thread, decodes it into a Bitmap and reports to
 * IVehicleIconListener on the UI thread. doInBackground records the URL and a failure flag in
 * fields, and onPostExecute reads them to choose onError or onComplete.
 */
package com.taldavo.lwRvCam.services;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one vehicle image in the background. The URL is the first entry of the first
 * parameter; the listener hears the bitmap (null when the body is not an image) or the failure.
 */
public class DownloadVehicleIcon extends AsyncTask<String[], Void, Bitmap> {

    public interface IVehicleIconListener {
        void onComplete(String url, Bitmap bm);

        void onError(String url);
    }

    public final static String TAG = "DownloadVehicleIcon";

    public final IVehicleIconListener listener;
    public String url;
    /**
     * Set only by an IOException; a body that is not an image still goes to onComplete.
     */
    public boolean failed;

    public DownloadVehicleIcon(IVehicleIconListener listener) {
        this.listener = listener;
    }

    @Override
    protected Bitmap doInBackground(String[]... params) {
        // Any further entries or arrays are ignored.
        url = params[0][0];
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // 15 seconds to connect and 30 seconds per read; an expiry is an IOException and leads
            // to onError.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            InputStream inputStream = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            connection.disconnect();
            return bitmap;
        } catch (IOException e) {
            Log.d(TAG, "[doInBackground] - Download failed for " + url + ": " + e.getMessage());
            failed = true;
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (failed) {
            listener.onError(url);
        } else {
            listener.onComplete(url, bitmap);
        }
    }
}
