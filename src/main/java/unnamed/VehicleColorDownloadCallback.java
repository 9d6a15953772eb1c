package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.listener.ImageDownloadListener;
import com.taldavo.lwRvCam.services.DownloadVehicleIcon;
import com.taldavo.lwRvCam.ui.fragment.VehicleColorFragment;

public class VehicleColorDownloadCallback implements DownloadVehicleIcon.IVehicleIconListener {
    public final VehicleColorFragment fragment;
    public final ImageView imageView;

    public VehicleColorDownloadCallback(VehicleColorFragment vehicleColorFragment, ImageView imageView) {
        this.fragment = vehicleColorFragment;
        this.imageView = imageView;
    }

    /**
     * The page shows the colour's image, and the screen hears that the download is over.
     */
    @Override
    public void onComplete(String url, Bitmap bm) {
        this.imageView.setImageBitmap(bm);
        notifyListener();
    }

    /**
     * A colour whose image cannot be fetched shows the default vehicle icon.
     */
    @Override
    public void onError(String url) {
        this.imageView.setImageResource(R.drawable.default_vehicle_icon);
        notifyListener();
    }

    public final void notifyListener() {
        ImageDownloadListener listener = VehicleColorFragment.getListener(this.fragment);
        if (listener != null) {
            listener.didCompleteImageDownload();
        }
    }
}
