/*
 * Produces a random whole number between min and max arguments by scaling Math.random() into that
 * range, rounding to a long and wrapping it with zzgj.zzi.
 */
package unnamed;

import com.google.android.gms.internal.gtm.zza;
import com.google.android.gms.internal.gtm.zzb;
import com.google.android.gms.internal.gtm.zzl;
import com.google.android.gms.tagmanager.zzgj;

import java.util.Map;

public final class RandomNumberFunction extends ConfigKeyGroup {
    public static final String randomName = zza.RANDOM.toString();
    public static final String minName = zzb.MIN.toString();
    public static final String maxName = zzb.MAX.toString();

    public RandomNumberFunction() {
        super(randomName);
    }

    @Override
    public final boolean isReusable() {
        // Returns false; each evaluation draws a new Math.random() value.
        return false;
    }

    // Falls back to the range [0, 2147483647] when a bound is missing, not a number or min > max.
    @Override
    public final zzl evaluate(Map<String, zzl> map) {
        boolean inRange;
        double selectedNumber = 0.0D;
        double upperBound = 2.147483647E9D;
        zzl minArg = map.get(minName);
        zzl maxArg = map.get(maxName);
        // A bound that is missing or equal to zzgj.zzkc() skips straight to the fallback range
        // below.
        if (!(minArg == null || minArg == zzgj.zzkc() || maxArg == null || maxArg == zzgj.zzkc())) {
            NumberValue minNumber = zzgj.zzd(minArg);
            NumberValue maxNumber = zzgj.zzd(maxArg);
            // A bound whose zzgj.zzd conversion equals zzgj.zzka() also falls back.
            if (!(minNumber == zzgj.zzka() || maxNumber == zzgj.zzka())) {
                selectedNumber = minNumber.doubleValue();
                upperBound = maxNumber.doubleValue();
                // min equal to max is allowed; the range width is then 0 and the result is that
                // number rounded.
                if (selectedNumber <= upperBound) {
                    inRange = true;
                    if (!inRange) {
                        upperBound = 2.147483647E9d;
                        selectedNumber = 0.0d;
                    }
                    // Math.random() lies in [0, 1), so the double falls in [min, max) before
                    // rounding, though rounding can still reach max. Example: min 1, max 3, random
                    // 0.8 gives 2 * 0.8 + 1 = 2.6, rounded to 3.
                    return zzgj.zzi(Long.valueOf(Math.round(((upperBound - selectedNumber) * Math.random()) + selectedNumber)));
                }
            }
        }
        inRange = false;
        if (!inRange) {
            upperBound = 2.147483647E9d;
            selectedNumber = 0.0d;
        }
        // The fallback result is a long from 0 to 2147483647 (Integer.MAX_VALUE) inclusive, since
        // rounding can reach the upper bound.
        return zzgj.zzi(Long.valueOf(Math.round(((upperBound - selectedNumber) * Math.random()) + selectedNumber)));
    }
}
