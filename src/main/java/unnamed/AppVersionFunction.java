/*
 * Supplies the app's own versionCode as a function value. evaluate asks the package manager about
 * this context's package, converts versionCode with zzgj.zzi and ignores its argument map. If the
 * package lookup fails, it logs the failure and returns zzgj.zzkc() instead of throwing.
 * isReusable reports true.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.internal.gtm.zza;
import com.google.android.gms.internal.gtm.zzl;
import com.google.android.gms.tagmanager.zzdi;
import com.google.android.gms.tagmanager.zzgj;

import java.util.Map;

public final class AppVersionFunction extends ConfigKeyGroup {
    public static final String ID = zza.APP_VERSION.toString();
    public final Context context;

    public AppVersionFunction(Context context) {
        super(ID);
        this.context = context;
    }

    @Override
    public final zzl evaluate(Map<String, zzl> map) {
        try {
            return zzgj.zzi(this.context.getPackageManager().getPackageInfo(this.context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            String packageName = this.context.getPackageName();
            String message = e.getMessage();
            // The capacity hint of 25 is the combined length of the two literals, "Package name "
            // (13) plus " not found. " (12). String.valueOf turns a null name or message into
            // text, so building the message cannot throw here.
            zzdi.zzav(new StringBuilder((String.valueOf(packageName).length() + 25) + String.valueOf(message).length()).append("Package name ").append(packageName).append(" not found. ").append(message).toString());
            return zzgj.zzkc();
        }
    }

    @Override
    public final boolean isReusable() {
        return true;
    }
}
