/*
 * Screen for editing the account; it hosts ModifyUserAccountFragment, added only on first create
 * so recreation does not stack a second copy.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.fragment.ModifyUserAccountFragment;

public class ModifyUserAccountActivity extends LookitActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_user_account);
		super.setCustomTitle(getString(R.string.title_activity_modify_account));

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new ModifyUserAccountFragment(), "modify-user-account").commit();
		}
	}

	/**
	 * Called from a view click; finish skips the camera result that back would set.
	 */
	public void cancel(View view) {
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
