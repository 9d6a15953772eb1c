/*
 * Stand-in for com.daimajia.swipe.adapters.BaseSwipeAdapter (AndroidSwipeLayout, not served by any
 * package registry). A ListView adapter whose rows hold a SwipeLayout: getView makes a row with
 * generateView when none is recycled, then fillValues binds it. As in the library's default mode,
 * only one row stays swiped open: opening a row closes the one opened before.
 */
package com.daimajia.swipe.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;

public abstract class BaseSwipeAdapter extends BaseAdapter {

    private SwipeLayout openedLayout;

    public abstract int getSwipeLayoutResourceId(int position);

    public abstract View generateView(int position, ViewGroup parent);

    public abstract void fillValues(int position, View convertView);

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = generateView(position, parent);
            SwipeLayout swipeLayout = view.findViewById(getSwipeLayoutResourceId(position));
            if (swipeLayout != null) {
                swipeLayout.addSwipeListener(new SimpleSwipeListener() {
                    @Override
                    public void onOpen(SwipeLayout layout) {
                        if (openedLayout != null && openedLayout != layout) {
                            openedLayout.close();
                        }
                        openedLayout = layout;
                    }
                });
            }
        } else {
            SwipeLayout swipeLayout = view.findViewById(getSwipeLayoutResourceId(position));
            if (swipeLayout != null) {
                swipeLayout.close();
            }
        }
        fillValues(position, view);
        return view;
    }
}
