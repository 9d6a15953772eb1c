/*
 * Stand-in for com.daimajia.swipe.SwipeLayout (AndroidSwipeLayout, not served by any package
 * registry). A row whose last child is the surface and whose other children are the bottom views
 * laid at its right edge: dragging the surface to the left reveals them, and on release it settles
 * open (bottom views shown, onOpen told) or closed. A tap that is not a drag stays a normal click.
 * The app calls addSwipeListener and overrides SimpleSwipeListener.onOpen.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The library also drags from the left, top and bottom edges, has pull-out and lay-down show modes
 * and animates its moves; this stub drags only leftward over bottom views at the right edge and
 * jumps at once.
 */
public class SwipeLayout extends FrameLayout {

    public enum Status { Open, Close, Middle }

    /**
     * The library's listener also has onStartOpen, onStartClose, onUpdate and onHandRelease; this
     * one has only onOpen and onClose.
     */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startOffset;
    private boolean dragging;
    private Status status = Status.Close;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public Status getOpenStatus() {
        return status;
    }

    public View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    /** Width the surface moves by: the widest bottom view. */
    private int getDragDistance() {
        int distance = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            distance = Math.max(distance, getChildAt(i).getMeasuredWidth());
        }
        return distance;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View bottomView = getChildAt(i);
            bottomView.layout(width - bottomView.getMeasuredWidth(), 0, width, bottom - top);
            bottomView.setVisibility(status == Status.Close ? INVISIBLE : VISIBLE);
        }
    }

    public void open() {
        settle(Status.Open);
    }

    public void close() {
        settle(Status.Close);
    }

    private void settle(Status target) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        surface.setTranslationX(target == Status.Open ? -getDragDistance() : 0);
        setBottomVisible(target == Status.Open);
        Status previous = status;
        status = target;
        if (previous != target) {
            for (SwipeListener listener : new ArrayList<>(swipeListeners)) {
                if (target == Status.Open) {
                    listener.onOpen(this);
                } else {
                    listener.onClose(this);
                }
            }
        }
    }

    private void setBottomVisible(boolean visible) {
        for (int i = 0; i < getChildCount() - 1; i++) {
            getChildAt(i).setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return trackDrag(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (trackDrag(event)) {
            return true;
        }
        super.onTouchEvent(event);
        return true;
    }

    /** Follows a horizontal drag of the surface; true while (or when) the gesture is a drag. */
    private boolean trackDrag(MotionEvent event) {
        View surface = getSurfaceView();
        if (surface == null || getChildCount() < 2) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                startOffset = surface.getTranslationX();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - downX;
                if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    setPressed(false);
                    cancelLongPress();
                }
                if (dragging) {
                    float offset = Math.max(-getDragDistance(), Math.min(0, startOffset + dx));
                    surface.setTranslationX(offset);
                    setBottomVisible(offset != 0);
                    status = Status.Middle;
                }
                return dragging;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) {
                    return false;
                }
                dragging = false;
                // Settles by the half-way point alone; the library also weighs the fling speed on
                // release.
                settle(-surface.getTranslationX() > getDragDistance() / 2f ? Status.Open : Status.Close);
                return true;
            default:
                return dragging;
        }
    }
}
