/*
 * Adapts the Maps circle-click callback to an app listener: when zza receives a circle delegate,
 * it wraps the delegate in a new Circle and hands it to the stored listener.
 */
package unnamed;

import com.google.android.gms.internal.maps.zzh;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.zzw;
import com.google.android.gms.maps.model.Circle;

public final class CircleClickBridge extends zzw {
    public final GoogleMap.OnCircleClickListener listener;

    /**
     * The GoogleMap argument is not kept.
     */
    public CircleClickBridge(GoogleMap googleMap, GoogleMap.OnCircleClickListener onCircleClickListener) {
        this.listener = onCircleClickListener;
    }

    @Override
    public final void zza(zzh circleDelegate) {
        this.listener.onCircleClick(new Circle(circleDelegate));
    }
}
