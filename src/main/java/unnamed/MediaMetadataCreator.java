/*
 * Parcelable creator that rebuilds MediaMetadataCompat objects from a parcel and makes arrays of
 * them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaMetadataCompat;

public final class MediaMetadataCreator implements Parcelable.Creator<MediaMetadataCompat>
{
    @Override
    public MediaMetadataCompat createFromParcel(Parcel in) {
        return new MediaMetadataCompat(in);
    }
    /**
     * The new array holds size null entries.
     */
    @Override
    public MediaMetadataCompat[] newArray(int size) {
        return new MediaMetadataCompat[size];
    }
}
