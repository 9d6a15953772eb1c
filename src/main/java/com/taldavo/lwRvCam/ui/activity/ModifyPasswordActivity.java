/*
 * Screen for changing the password: it hosts ModifyPasswordFragment and, when the login callback
 * reports success, shows a toast and leaves as if back were pressed.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.os.Bundle;
import android.widget.Toast;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.fragment.ModifyPasswordFragment;

public class ModifyPasswordActivity extends LookitActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_password);
		super.setCustomTitle(getString(R.string.title_activity_modify_password));

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new ModifyPasswordFragment(), "modify-password-fragment").commit();
		}
	}

	@Override
	public void onLoginSuccessful() {
		Toast.makeText(this, getString(R.string.success_password_updated), Toast.LENGTH_SHORT).show();
		// Going through onBackPressed also returns the camera result set in LookitActivity.
		onBackPressed();
	}

}
