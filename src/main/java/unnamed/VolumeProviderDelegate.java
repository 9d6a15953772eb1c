/*
 * Forwards set-volume and adjust-volume callbacks from the API 21 volume-provider bridge to a
 * VolumeProviderCompat.
 */
package unnamed;

import android.support.v4.media.VolumeProviderCompat;
import android.support.v4.media.VolumeProviderCompatApi21;

public class VolumeProviderDelegate implements VolumeProviderCompatApi21.Delegate {
    public final VolumeProviderCompat volumeProvider;

    public VolumeProviderDelegate(VolumeProviderCompat volumeProvider) {
        this.volumeProvider = volumeProvider;
    }

    @Override
    public void onSetVolumeTo(int volume) {
        volumeProvider.onSetVolumeTo(volume);
    }

    @Override
    public void onAdjustVolume(int direction) {
        // The direction is passed through unchanged; interpreting it is left to the provider.
        volumeProvider.onAdjustVolume(direction);
    }
}
