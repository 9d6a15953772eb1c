/*
 * Data layer listener that looks for a page URL in a pushed map, first under gtm.url and then
 * under url inside a nested gtm map. It passes that URL's referrer query parameter, together with
 * the context, to zzcw.zzf.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.zzcw;

import java.util.Map;

public final class ReferrerCallback implements DataLayer.b {
    public final Context context;

    public ReferrerCallback(Context context) {
        this.context = context;
    }

    @Override
    public final void a(Map<String, Object> map) {
        Object url = map.get("gtm.url");
        if(url == null) {
            Object gtm = map.get("gtm");
            if(gtm != null && gtm instanceof Map) {
                Object nestedUrl = ((Map)gtm).get("url");
                url = nestedUrl;
            }
        }

        // Example: for a URL ending in ?referrer=abc only abc is passed on; values that are not
        // strings, and URLs without the parameter, are ignored.
        if(url != null && url instanceof String) {
            String referrer = Uri.parse((String)url).getQueryParameter("referrer");
            if(referrer != null) {
                zzcw.zzf(this.context, referrer);
            }

        }
    }
}
