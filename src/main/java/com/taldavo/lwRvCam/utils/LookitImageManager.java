/*
 * Stores, loads, crops and deletes vehicle images as files in the app's external files directory,
 * addressed by names relative to it. getVehicleImage ties these together: it shows the local file
 * when one exists, and otherwise starts a DownloadVehicleIcon download whose callback saves the
 * image (cropped when the camera's image is flagged) and shows it, so later calls load it locally.
 * Cameras without an image, and downloads that return no bitmap, show the bundled default vehicle
 * icon. getInstance hands out one shared instance.
 */
package com.taldavo.lwRvCam.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.DownloadVehicleIcon;
import com.taldavo.lwRvCam.services.models.Camera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class LookitImageManager {

    public final static String TAG = "LookitImageManager";

    public static Context context;
    /**
     * Holds the bitmap of the latest completed download; each download callback overwrites it.
     */
    public Bitmap bitmap;
    public static LookitImageManager instance;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static LookitImageManager getInstance() {
        if (instance == null) {
            instance = new LookitImageManager();
        }
        return instance;
    }

    public final void saveImage(Context context, String filePath, Bitmap image) {
        File file = new File(context.getExternalFilesDir(null), filePath);
        // An existing file is never overwritten, so replacing an image needs deleteImage first; a
        // null image writes nothing.
        if (!file.exists()) {
            if (image != null) {
                try {
                    // createNewFile returns false if the file appeared in the meantime, and then
                    // nothing is written.
                    if (file.createNewFile()) {
                        FileOutputStream fileOutputStream = new FileOutputStream(file, false);
                        // PNG is lossless, so the quality value of 100 does not change the output.
                        image.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public final boolean imageExists(Context context, String filePath) {
        File file = new File(context.getExternalFilesDir(null), filePath);
        return file.exists();
    }

    public final Bitmap loadBitmap(Context context, String imageName) {
        try {
            File file = new File(context.getExternalFilesDir(null), imageName);
            String path = file.getAbsolutePath();

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            // decodeFile returns null when the file is missing or cannot be decoded, so callers
            // may receive null.
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            // Running out of memory while decoding falls back to the bundled default icon instead
            // of failing.
            return BitmapFactory.decodeResource(context.getResources(), R.drawable.default_vehicle_icon);
        }
    }

    public void deleteImage(Context context, String imageName) {
        File file = new File(context.getExternalFilesDir(null), imageName);
        if (file.exists()) {
            file.delete();
        }
    }

    public Bitmap getCroppedImage(Bitmap bmp, String extension) {
        Bitmap b;
        // Custom Crop for .png files, any other extension gets the default crop
        if (extension.equals("png")) {
            // createBitmap takes x, y, width and height, so the source must be at least 565 by 405
            // pixels here (25+540, 75+330) and 615 by 390 in the other branch, or it throws
            // IllegalArgumentException. The comparison is case-sensitive, so "PNG" gets the other
            // crop.
            b = Bitmap.createBitmap(bmp, 25, 75, 540, 330);
        } else {
            b = Bitmap.createBitmap(bmp, 15, 40, 600, 350);
        }
        return b;
    }

    public String getFileExtension(String imageUrl) {
        // Taking the file name first keeps dots in folder names out of the result: "x.y/car.png"
        // gives "car.png" and then "png".
        String imageName = getInstance().getImageName(imageUrl);

        String[] urlArr = imageName.split("\\.");

        // Returns the part after the last dot, so "car.v2.png" gives "png". A name without a dot
        // is returned whole.
        return urlArr[urlArr.length - 1];
    }

    public String getImageName(String imageUrl) {
        // Returns the text after the last '/', so "img/cars/car.png" gives "car.png"; split drops
        // trailing empty pieces, so "img/cars/" gives "cars".
        String[] urlArr = imageUrl.split("/");

        return urlArr[urlArr.length-1];
    }

    /**
     * Loads the camera's vehicle image from local storage, downloading it when it is missing.
     *
     * @param camera Camera being accessed.
     * @param croppedImage Image view that will have it's image updated.
     */
    public void getVehicleImage(final Context context, final Camera camera, final ImageView croppedImage, final boolean encode) {
        if (camera.hasImage()) {
            final String imageName = camera.getVehicleImage().getImageName();

            // The local file is decoded on the calling thread; loadBitmap may return null, which
            // leaves the view empty.
            if (imageExists(context, imageName)) { // Update the view to view the local image file
                Log.d(TAG, "[getVehicleImage] - Getting local image file");
                Bitmap bmp = loadBitmap(context, imageName);
                croppedImage.setImageBitmap(bmp);
            } else { // Download vehicle image
                Log.d(TAG, "[getVehicleImage] - Downloading image");
                // Nothing is saved until the callback runs, so calls made while a download is
                // still running start another download for the same image.
                new DownloadVehicleIcon(new DownloadVehicleIcon.IVehicleIconListener() {
                    @Override
                    public void onComplete(String url, Bitmap bm) {
                        bitmap = bm;
                        if (bitmap != null) {
                            Bitmap b;
                            // When getHasBeenCropped is true, the download is cut to 600 by 350
                            // from (20, 10) before saving, so the stored file and later local
                            // loads are already cropped; otherwise it is saved as downloaded.
                            if (!camera.getVehicleImage().getHasBeenCropped()) {
                                b = bitmap;
                                saveImage(context, imageName, bitmap);
                            } else {
                                b = Bitmap.createBitmap(bitmap, 20, 10, 600, 350);
                                saveImage(context, imageName, b);
                            }
                            croppedImage.setImageBitmap(b);
                        } else {
                            Log.d(TAG, "[getVehicleImage] - Image is null");
                            // A body that is no image shows the default icon, as for a camera
                            // without one; the next lookup downloads it again.
                            croppedImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_vehicle_icon));
                        }
                    }

                    // A failed download saves nothing and leaves the view as it was, so the next
                    // call tries again.
                    @Override
                    public void onError(String url) {

                    }
                }).execute(new String[]{camera.getVehicleImage().getVehicleImageUrl()});
            }
        } else { // No image for this camera, so the default icon is shown
            croppedImage.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.default_vehicle_icon));
        }
    }
}
