/*
 * Looks up the click referrer for a conversion id argument and hands it, with an optional
 * component argument, to zzcw.zze, wrapping a non-null result with zzgj.zzi. A referrer not yet in
 * zzcw.b is read from the gtm_click_referrers shared preferences and put there under the same id.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.internal.gtm.zza;
import com.google.android.gms.internal.gtm.zzb;
import com.google.android.gms.internal.gtm.zzl;
import com.google.android.gms.tagmanager.zzcw;
import com.google.android.gms.tagmanager.zzgj;

import java.util.Map;

public final class ClickReferrerFunction extends ConfigKeyGroup {
    public static final String clickReferrerName = zza.ADWORDS_CLICK_REFERRER.toString();
    public static final String componentName = zzb.COMPONENT.toString();
    public static final String conversionIdName = zzb.CONVERSION_ID.toString();
    public final Context context;

    public ClickReferrerFunction(Context context) {
        super(clickReferrerName, conversionIdName);
        this.context = context;
    }

    @Override
    public final boolean isReusable() {
        return true;
    }

    @Override
    public final zzl evaluate(Map<String, zzl> map) {
        zzl conversionIdArg = map.get(conversionIdName);
        // With no conversion id there is nothing to look up, so zzgj.zzkc() is returned at once.
        if (conversionIdArg == null) {
            return zzgj.zzkc();
        }
        String conversionId = zzgj.zzc(conversionIdArg);
        zzl componentArg = map.get(componentName);
        // The component is optional; null is passed on to zzcw.zze when the argument is absent.
        String component = componentArg != null ? zzgj.zzc(componentArg) : null;
        // Cached referrer first, then the stored one (empty when none was stored).
        String referrer = zzcw.b.get(conversionId);
        if (referrer == null) {
            // Mode 0 is Context.MODE_PRIVATE.
            SharedPreferences preferences = this.context.getSharedPreferences("gtm_click_referrers", 0);
            // Starting from an empty string means a null preferences object still yields a
            // non-null referrer to store.
            referrer = "";
            if (preferences != null) {
                referrer = preferences.getString(conversionId, "");
            }
            zzcw.b.put(conversionId, referrer);
        }
        String value = zzcw.zze(referrer, component);
        // A null from zzcw.zze gives zzgj.zzkc(), the same result as a missing conversion id.
        return value != null ? zzgj.zzi(value) : zzgj.zzkc();
    }
}
