/*
 * Bridges the maps delegate interface to a LocationSource. activate wraps the incoming zzah
 * listener, together with this adapter, in a LocationActivateCallback and hands it to the source,
 * and deactivate is forwarded directly.
 */
package unnamed;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.internal.ILocationSourceDelegate;
import com.google.android.gms.maps.internal.zzah;

public final class LocationSourceAdapter extends ILocationSourceDelegate.zza {
  public final LocationSource source;

  public LocationSourceAdapter(GoogleMap map, LocationSource source) {
    this.source = source;
  }

  @Override
  public final void activate(zzah listener) {
    this.source.activate(new LocationActivateCallback(this, listener));
  }

  @Override
  public final void deactivate() {
    this.source.deactivate();
  }
}
