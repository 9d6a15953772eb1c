/*
 * Bridges the maps library's internal ready callback to the public
 * OnStreetViewPanoramaReadyCallback by wrapping each delegate it receives in a StreetViewPanorama
 * and handing it to the stored callback.
 */
package unnamed;

import com.google.android.gms.maps.OnStreetViewPanoramaReadyCallback;
import com.google.android.gms.maps.StreetViewPanorama;
import com.google.android.gms.maps.SupportStreetViewPanoramaFragment;
import com.google.android.gms.maps.internal.IStreetViewPanoramaDelegate;
import com.google.android.gms.maps.internal.zzbq;

public final class StreetViewCallbackAdapter extends zzbq {
    public final OnStreetViewPanoramaReadyCallback callback;

    public StreetViewCallbackAdapter(SupportStreetViewPanoramaFragment.a owner, OnStreetViewPanoramaReadyCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void zza(IStreetViewPanoramaDelegate delegate) {
        // A new StreetViewPanorama wrapper is built on every zza call.
        this.callback.onStreetViewPanoramaReady(new StreetViewPanorama(delegate));
    }
}
