/*
 * Evaluates to the advertiser ID that the wrapped tagManager reports, registered under the
 * ADVERTISER_ID key name. The ConfigKeyGroup superclass receives that key through the constructor,
 * and evaluate ignores its parameters and queries tagManager again on every call.
 */
package unnamed;

import android.content.Context;

import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.gtm.zza;
import com.google.android.gms.internal.gtm.zzl;
import com.google.android.gms.tagmanager.zzgj;

import java.util.Map;

public final class AdvertiserIdMacro extends ConfigKeyGroup {
    /**
     * Key string handed to the superclass constructor.
     */
    public static final String advertiserIdKey = zza.ADVERTISER_ID.toString();
    public final com.google.android.gms.tagmanager.zza tagManager;

    public AdvertiserIdMacro(Context context) {
        this(com.google.android.gms.tagmanager.zza.zzf(context));
    }

    @Override
    public final zzl evaluate(Map<String, zzl> parameters) {
        String advertiserId = this.tagManager.zzgq();
        // When no ID is available, the result is the value from zzgj.zzkc rather than a wrapped
        // null.
        if (advertiserId == null) {
            return zzgj.zzkc();
        }
        return zzgj.zzi(advertiserId);
    }

    @VisibleForTesting
    public AdvertiserIdMacro(com.google.android.gms.tagmanager.zza tagManager) {
        super(advertiserIdKey);
        this.tagManager = tagManager;
        this.tagManager.zzgq();
    }

    @Override
    public final boolean isReusable() {
        return false;
    }
}
