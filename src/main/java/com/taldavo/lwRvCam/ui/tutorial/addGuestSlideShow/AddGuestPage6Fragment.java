/*
 * Last add-guest slide: it only inflates a layout. The first time it becomes visible it schedules
 * a Page6DelayedTask for this fragment one second later.
 */
package com.taldavo.lwRvCam.ui.tutorial.addGuestSlideShow;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.fragment.LookitFragment;

import unnamed.Page6DelayedTask;

public class AddGuestPage6Fragment extends LookitFragment {

    /**
     * Set once the task is posted and never reset, so later visibility changes post nothing more.
     */
    public boolean closeScheduled = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View layout = inflater.inflate(R.layout.fragment_add_guest_page6, container, false);

        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !closeScheduled) {
            closeScheduled = true;
            // Run the delayed task only the first time the page becomes visible
            Handler handler = new Handler();
            // A no-argument Handler posts to the calling thread's Looper; the task runs 1000 ms
            // later even if the page is hidden again in between.
            handler.postDelayed(new Page6DelayedTask(this), 1000);

        }

    }

}
