/*
 * Screen for changing the account email. It hosts ModifyEmailFragment and closes on cancel.
 * returnToLogin wipes the stored user data and opens the login screen in a fresh task.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.fragment.ModifyEmailFragment;
import com.taldavo.lwRvCam.utils.AuthenticationManager;

public class ModifyEmailActivity extends LookitActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_email);
		super.setCustomTitle(getString(R.string.title_activity_modify_email));

		// Added only on first create; recreation restores the fragment.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new ModifyEmailFragment(), "modify-email-fragment").commit();
		}
	}

	/**
	 * Takes a View so it can be bound to a click; finish skips the camera result that back would
	 * set.
	 */
	public void cancel(View view) {
		finish();
	}

	public void returnToLogin() {
		AuthenticationManager.getInstance().removeUserData(this); // Clear user data
		Intent intent = new Intent(this, AuthenticationActivity.class);
		// The task is cleared, so back cannot return to the logged-in screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
	}
}
