package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Helper class that keeps temporary state while {LayoutManager} is filling out the empty space.
 */
public class LayoutState
{
    public boolean stopInFocusable;
    public boolean recycle;
    public int startLine;
    public int endLine;
    public int available;
    /**
     * Current position.
     */
    public int currentPosition;
    /**
     * Step added to the current position after each view is fetched.
     */
    public int itemDirection;
    public int layoutDirection;
    public boolean infinite;

    /**
     * Only these fields get explicit defaults; the rest keep Java's 0 and false until set.
     */
    public LayoutState()
    {
        stopInFocusable = false;
        recycle = true;
        startLine = 0;
        endLine = 0;
    }

    /**
     * Returns whether the current position lies within the adapter's item count.
     *
     * @param state The current {State} object of the RecyclerView.
     *
     * @return true if the current position is valid, false otherwise.
     */
    public boolean hasValidPosition(RecyclerView.State state)
    {
        // Negative positions and positions at or past the item count are invalid; with zero items
        // none is valid.
        return currentPosition >= 0 && currentPosition < state.getItemCount();
    }

    @Override public String toString()
    {
        return "LayoutState{" +
                "mAvailable=" + available
                + ", mCurrentPosition=" + currentPosition
                + ", mItemDirection=" + this.itemDirection
                + ", mLayoutDirection=" + this.layoutDirection
                + ", mStartLine=" + startLine
                + ", mEndLine=" + endLine + '}';
    }

    /**
     * Returns the view at the current position from the {Recycler}
     * and advances the position by the item direction.
     *
     * @param recycler Scrap and Recycled views.
     */
    public View nextView(RecyclerView.Recycler recycler)
    {
        // The position advances after fetching: at position 4 with direction -1, view 4 is
        // returned and 3 is left.
        View view = recycler.getViewForPosition(this.currentPosition);
        this.currentPosition += this.itemDirection;
        return view;
    }
}
