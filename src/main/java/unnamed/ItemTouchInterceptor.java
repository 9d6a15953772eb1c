/*
 * Routes RecyclerView touch events into an ItemTouchHelper's state. Every event is first handed to
 * the helper's z and, when t is non-null, added to t. A down event records the pointer id in l and
 * the start point in d and e, and may resume an item caught mid-animation. Once c is non-null, the
 * interceptor returns true, so RecyclerView delivers the rest of the gesture to onTouchEvent. Up,
 * cancel and a disallow request clear the selection through c(null, 0).
 */
package unnamed;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.VelocityTracker;

public class ItemTouchInterceptor implements RecyclerView.OnItemTouchListener {
    public final ItemTouchHelper itemTouchHelper;

    public ItemTouchInterceptor(ItemTouchHelper itemTouchHelper) {
        this.itemTouchHelper = itemTouchHelper;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
        boolean z = false;
        this.itemTouchHelper.z.onTouchEvent(motionEvent);
        int action = motionEvent.getActionMasked();
        // Masked action 0 is ACTION_DOWN; 1, 2, 3 and 6 below are ACTION_UP, ACTION_MOVE,
        // ACTION_CANCEL and ACTION_POINTER_UP.
        if (action == 0) {
            this.itemTouchHelper.l = motionEvent.getPointerId(0);
            this.itemTouchHelper.d = motionEvent.getX();
            this.itemTouchHelper.e = motionEvent.getY();
            this.itemTouchHelper.d();
            if (this.itemTouchHelper.c == null) {
                // Pick up an item that is still animating back to its place
                ItemTouchHelper.b recoverAnimation = this.itemTouchHelper.a(motionEvent);
                if (recoverAnimation != null) {
                    // The recorded start point is reduced by the animation's j and k values before
                    // the item is reselected through c.
                    this.itemTouchHelper.d -= recoverAnimation.j;
                    this.itemTouchHelper.e -= recoverAnimation.k;
                    this.itemTouchHelper.a(recoverAnimation.e, true);
                    // clearView on m runs only if the item's view was actually present in a; if
                    // the view is missing, that call is skipped.
                    if (this.itemTouchHelper.a.remove(recoverAnimation.e.itemView)) {
                        this.itemTouchHelper.m.clearView(this.itemTouchHelper.r, recoverAnimation.e);
                    }
                    this.itemTouchHelper.c(recoverAnimation.e, recoverAnimation.f);
                    this.itemTouchHelper.a(motionEvent, this.itemTouchHelper.o, 0);
                }
            }
        } else if (action == 3 || action == 1) {
            // Up or cancel ends tracking: l = -1 marks that no pointer is active, and c(null, 0)
            // drops any selection.
            ItemTouchHelper itemTouchHelper = this.itemTouchHelper;
            itemTouchHelper.l = -1;
            itemTouchHelper.c(null, 0);
        } else if (this.itemTouchHelper.l != -1) {
            // Other actions reach the helper's a only while a pointer is tracked. findPointerIndex
            // gives -1 once that pointer is no longer in the event, and then nothing is forwarded.
            int findPointerIndex = motionEvent.findPointerIndex(this.itemTouchHelper.l);
            if (findPointerIndex >= 0) {
                this.itemTouchHelper.a(action, motionEvent, findPointerIndex);
            }
        }
        if (this.itemTouchHelper.t != null) {
            this.itemTouchHelper.t.addMovement(motionEvent);
        }
        // Returning true only while c holds a view holder claims the gesture, so the remaining
        // events go to onTouchEvent.
        if (this.itemTouchHelper.c != null) {
            z = true;
        }
        return z;
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean z) {
        // When a child asks the parent not to intercept, any selection is released; a false
        // request changes nothing.
        if (z) {
            this.itemTouchHelper.c(null, 0);
        }
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent motionEvent) {
        int i;
        this.itemTouchHelper.z.onTouchEvent(motionEvent);
        if (this.itemTouchHelper.t != null) {
            this.itemTouchHelper.t.addMovement(motionEvent);
        }
        // Nothing is done here unless a pointer was recorded on down.
        if (this.itemTouchHelper.l != -1) {
            int action = motionEvent.getActionMasked();
            int findPointerIndex = motionEvent.findPointerIndex(this.itemTouchHelper.l);
            if (findPointerIndex >= 0) {
                this.itemTouchHelper.a(action, motionEvent, findPointerIndex);
            }
            RecyclerView.ViewHolder viewHolder = this.itemTouchHelper.c;
            if (viewHolder != null) {
                // The cases below run only while a holder is selected. Up (1) and cancel (3) break
                // to the release after the switch, and cancel clears t first.
                switch (action) {
                    case 1:
                        break;
                    case 2:
                        if (findPointerIndex >= 0) {
                            // On move, a and b are applied to the holder. Any queued run of s is
                            // removed before s runs directly, so it does not run a second time
                            // later, and then r is invalidated.
                            this.itemTouchHelper.a(motionEvent, this.itemTouchHelper.o, findPointerIndex);
                            this.itemTouchHelper.b(viewHolder);
                            this.itemTouchHelper.r.removeCallbacks(this.itemTouchHelper.s);
                            this.itemTouchHelper.s.run();
                            this.itemTouchHelper.r.invalidate();
                            return;
                        }
                        return;
                    case 3:
                        if (this.itemTouchHelper.t != null) {
                            this.itemTouchHelper.t.clear();
                        }
                        break;
                    case 6:
                        // When the tracked pointer lifts while another stays down, tracking moves
                        // to another pointer. With two pointers, lifting index 0 switches l to the
                        // id at index 1, and lifting any other index switches l to index 0.
                        int actionIndex = motionEvent.getActionIndex();
                        if (motionEvent.getPointerId(actionIndex) == this.itemTouchHelper.l) {
                            if (actionIndex == 0) {
                                i = 1;
                            } else {
                                i = 0;
                            }
                            this.itemTouchHelper.l = motionEvent.getPointerId(i);
                            this.itemTouchHelper.a(motionEvent, this.itemTouchHelper.o, actionIndex);
                            return;
                        }
                        return;
                    default:
                        return;
                }
                this.itemTouchHelper.c(null, 0);
                this.itemTouchHelper.l = -1;
            }
        }
    }
}
