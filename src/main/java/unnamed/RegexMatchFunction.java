/*
 * Matches an argument against a regular expression, adding a case-insensitive flag when the map's
 * ignore-case entry is true.
 */
package unnamed;

import com.google.android.gms.common.util.VisibleForTesting;
import com.google.android.gms.internal.gtm.zza;
import com.google.android.gms.internal.gtm.zzb;
import com.google.android.gms.internal.gtm.zzl;
import com.google.android.gms.tagmanager.zzgj;

import java.util.Map;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@VisibleForTesting
public final class RegexMatchFunction extends MatchFunction {
    public static final String ID = zza.REGEX.toString();
    public static final String IGNORE_CASE_KEY = zzb.IGNORE_CASE.toString();

    public RegexMatchFunction() {
        super(ID);
    }

    @Override
    public final boolean matches(String arg, String pattern, Map<String, zzl> map) {
        int flags = zzgj.zzg(map.get(IGNORE_CASE_KEY)).booleanValue() ? 66 : 64;
        try {
            // find succeeds on a match anywhere in arg, not only when the whole string matches.
            // The pattern is compiled anew on every call, and a malformed pattern yields false
            // instead of an exception.
            return Pattern.compile(pattern, flags).matcher(arg).find();
        } catch (PatternSyntaxException e) {
            return false;
        }
    }
}
