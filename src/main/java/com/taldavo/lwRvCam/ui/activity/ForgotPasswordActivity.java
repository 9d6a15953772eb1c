/*
 * Hosts the forgot-password fragment, passing it any email from the launching intent.
 * requestPassword sends the address, Base64-encoded, to the password reset endpoint and closes the
 * screen, or shows a no-internet message when offline.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.View;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.LookitRequestProcessor;
import com.taldavo.lwRvCam.services.LookitWebProxy;
import com.taldavo.lwRvCam.services.callbacks.VoidResponse;
import com.taldavo.lwRvCam.services.queries.StringQuery;
import com.taldavo.lwRvCam.ui.fragment.ForgotPasswordFragment;
import com.taldavo.lwRvCam.utils.Constants;

import unnamed.PasswordResetResponseListener;

/**
 * Allows the user to request a password reset to be emailed.
 * @see com.taldavo.lwRvCam.ui.fragment.ForgotPasswordFragment
 */
public class ForgotPasswordActivity extends LookitActivity {

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_forgot_password_v2);

    if (savedInstanceState == null) {
      Intent intent = getIntent();
      // Forwarded to the fragment as the "email" argument; it may be null when the extra is
      // missing. After recreation the fragment keeps its arguments, so this runs only once.
      String email = intent.getStringExtra("email");

      Fragment fragment = new ForgotPasswordFragment();
      Bundle data = new Bundle();
      data.putString("email", email);
      fragment.setArguments(data);

      getSupportFragmentManager().beginTransaction()
                                 .add(R.id.container, fragment, "forgot-pwd-fragment")
                                 .commit();
    }
  }

  public void requestPassword(String emailAddress) {
    /*If we're not connected to the internet, tell the user*/
    if(isConnectedToInternet()) {
      StringQuery emailString = new StringQuery(
              "email",
              Base64.encodeToString(emailAddress.getBytes(), Base64.NO_WRAP));

      PasswordResetResponseListener listener = new PasswordResetResponseListener(this);

      VoidResponse response = new VoidResponse();
      LookitWebProxy<VoidResponse> proxy = new LookitWebProxy<>(this, Constants.ACCOUNT_FORGOT_PASSWORD_URL);
      // PasswordResetResponseListener gets this activity and handles the reply.
      proxy.Post(listener, response, emailString, LookitRequestProcessor.RequestType.DEFAULT);
      // The activity finishes right after the request is posted, without waiting for the response.
      this.finish();
    }
    else {
      // Offline, nothing is sent and the activity stays open so the user can retry.
      displayNoInternetConnection();
    }
  }

  /**
   * The View parameter fits a layout onClick binding; finishing returns to the screen below it.
   */
  public void returnToLogin(View view) {
    finish();
  }
}
