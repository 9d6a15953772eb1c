/*
 * On each my-location change, re-centers the activity's map on the new fix and then zooms it to
 * level 15.
 */
package unnamed;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.taldavo.lwRvCam.ui.activity.GoogleMapsActivity;

public class MyLocationCameraListener implements GoogleMap.OnMyLocationChangeListener {

    public final GoogleMapsActivity activity;

    public MyLocationCameraListener(GoogleMapsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Only latitude and longitude are used; the fix's bearing, accuracy and altitude are
        // ignored.
        CameraUpdate center = CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude()));
        CameraUpdate zoom = CameraUpdateFactory.zoomTo(15.0f);
        // The center moves at once and then the zoom animates; for example, a fix at 48.85, 2.35
        // ends with that point shown at zoom 15.
        GoogleMapsActivity.getMap(activity).moveCamera(center);
        GoogleMapsActivity.getMap(activity).animateCamera(zoom);
    }
}
