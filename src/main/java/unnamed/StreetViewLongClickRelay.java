/*
 * Relay that passes Street View panorama long clicks, with the orientation that was pressed, on to
 * the app's listener.
 */
package unnamed;

import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.internal.zzbo;
import com.google.android.gms.maps.model.StreetViewPanoramaOrientation;

public final class StreetViewLongClickRelay extends zzbo {
    public final StreetViewPanorama.OnStreetViewPanoramaLongClickListener listener;

    public StreetViewLongClickRelay(StreetViewPanorama panorama, StreetViewPanorama.OnStreetViewPanoramaLongClickListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public final void onStreetViewPanoramaLongClick(StreetViewPanoramaOrientation orientation) {
        // The listener is called without a null check, so it must be non-null before any long
        // click arrives.
        this.listener.onStreetViewPanoramaLongClick(orientation);
    }
}
