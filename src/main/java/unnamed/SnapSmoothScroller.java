/*
 * Smooth scroller for a PagerSnapHelper that moves quickly and ends each scroll aligned on the
 * snap target.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class SnapSmoothScroller extends LinearSmoothScroller {
    public final PagerSnapHelper snapHelper;

    public SnapSmoothScroller(PagerSnapHelper pagerSnapHelper, Context context) {
        super(context);
        this.snapHelper = pagerSnapHelper;
    }

    @Override
    public float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
        return 100.0f / ((float) displayMetrics.densityDpi);
    }

    @Override
    public int calculateTimeForScrolling(int i) {
        // Caps the duration of any scroll segment at 100 ms, however far it goes.
        return Math.min(100, super.calculateTimeForScrolling(i));
    }

    @Override
    public void onTargetFound(View view, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
        int[] calculateDistanceToFinalSnap = this.snapHelper.calculateDistanceToFinalSnap(this.snapHelper.a.getLayoutManager(), view);
        int i = calculateDistanceToFinalSnap[0];
        int i2 = calculateDistanceToFinalSnap[1];
        // The longer axis sets the duration, so a snap distance of (-300, 40) is timed for 300
        // pixels. A zero time leaves the action unchanged.
        int calculateTimeForDeceleration = calculateTimeForDeceleration(Math.max(Math.abs(i), Math.abs(i2)));
        if (calculateTimeForDeceleration > 0) {
            action.update(i, i2, calculateTimeForDeceleration, this.mDecelerateInterpolator);
        }
    }
}
