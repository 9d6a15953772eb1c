/*
 * Parcelable creator callbacks that rebuild VerticalViewPager.SavedState from a parcel, passing
 * the class loader on to its constructor, and make arrays of it.
 */
package unnamed;

import android.os.Parcel;
import android.support.v4.os.ParcelableCompatCreatorCallbacks;

import fr.castorflex.android.verticalviewpager.VerticalViewPager;

public final class VerticalSavedStateCreator implements ParcelableCompatCreatorCallbacks<VerticalViewPager.SavedState>
{
    @Override
    public VerticalViewPager.SavedState createFromParcel(Parcel source, ClassLoader loader) {
        return new VerticalViewPager.SavedState(source, loader);
    }
    /**
     * The returned array has size null slots.
     */
    @Override
    public VerticalViewPager.SavedState[] newArray(int size) {
        return new VerticalViewPager.SavedState[size];
    }
}
