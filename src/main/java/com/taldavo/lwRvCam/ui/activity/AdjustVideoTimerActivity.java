/*
 * Sets the layout and title of the timer screen and adds the timer fragment once.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.os.Bundle;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.fragment.AdjustVideoTimerFragment;

/**
 * Hosts AdjustVideoTimerFragment, where the user picks the video timer length.
 */
public class AdjustVideoTimerActivity extends LookitActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adjust_video_timer);
		super.setCustomTitle(getString(R.string.screen_adjust_timer_header));

		// This is skipped after a recreation, when the fragment manager restores the fragment
		// already added under its TAG; adding it again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new AdjustVideoTimerFragment(), AdjustVideoTimerFragment.TAG).commit();
		}
	}
}
