/*
 * Hosts the account creation fragment with a blank action bar title, opens the terms of use
 * screen, and starts SideMenuActivity once login succeeds.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.fragment.CreateAccountFragment;

public class CreateAccountActivity extends LookitActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_create_account_v2);


    if (getSupportActionBar() != null)
      getSupportActionBar().setTitle("");

    // Added only on first creation; after recreation the FragmentManager restores it.
    if (savedInstanceState == null) {
      CreateAccountFragment fragment = new CreateAccountFragment();
      getSupportFragmentManager().beginTransaction()
          .add(R.id.container, fragment, "create-account-fragment")
          .commit();
    }
  }

  public void openTermsOfUse()  {
    Intent intent = new Intent(this, TermsOfUseActivity.class);
    startActivity(intent);
  }
  @Override
  public void onLoginSuccessful() {
    // This activity is not finished here, so it stays on the back stack under SideMenuActivity.
    Intent intent = new Intent(this, SideMenuActivity.class);
    startActivity(intent);
  }
}
