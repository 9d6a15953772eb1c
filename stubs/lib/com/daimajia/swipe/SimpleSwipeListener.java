/*
 * Stand-in for com.daimajia.swipe.SimpleSwipeListener (AndroidSwipeLayout, not served by any
 * package registry): a SwipeLayout.SwipeListener whose callbacks do nothing, so a caller overrides
 * only the one it needs (the app overrides onOpen).
 */
package com.daimajia.swipe;

public class SimpleSwipeListener implements SwipeLayout.SwipeListener {

    @Override
    public void onOpen(SwipeLayout layout) {
    }

    @Override
    public void onClose(SwipeLayout layout) {
    }
}
