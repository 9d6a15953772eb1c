/*
 * Parcelable creator for VehicleColor. It rebuilds an instance through the class's Parcel
 * constructor and allocates typed arrays of the requested size, whose elements start out null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.taldavo.lwRvCam.services.models.VehicleColor;

public class VehicleColorCreator implements Parcelable.Creator<VehicleColor> {

    @Override
    public VehicleColor createFromParcel(Parcel parcel) {
        return new VehicleColor(parcel);
    }

    @Override
    public VehicleColor[] newArray(int size) {
        return new VehicleColor[size];
    }
}
