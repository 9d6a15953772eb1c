/*
 * Email change form. Validation compares the typed current password and email with values read
 * from shared preferences and decrypted by LookitKeystore, then checks the new address. Sending
 * pairs the current user with the new address in an UpdateEmailQuery and posts it through
 * LookitWebProxy, with an UpdateEmailResponseHandler for the reply. The static helpers give code
 * holding the fragment access to validation, sending and the confirmation field.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.LookitRequestProcessor;
import com.taldavo.lwRvCam.services.LookitWebProxy;
import com.taldavo.lwRvCam.services.callbacks.VoidResponse;
import com.taldavo.lwRvCam.services.queries.UpdateEmailQuery;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;
import com.taldavo.lwRvCam.utils.AuthenticationManager;
import com.taldavo.lwRvCam.utils.Constants;
import com.taldavo.lwRvCam.utils.LookitKeystore;

import unnamed.SaveEmailClickListener;
import unnamed.UpdateEmailResponseHandler;

public class ModifyEmailFragment extends LookitFragment {

	public ImageView passwordIcon, emailsIcon;
	public EditText currentPasswordEditText, currentEmailEditText, newEmailEditText, confirmEmailEditText;

	public Button previousButton, saveEmailButton;

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){

		View view = inflater.inflate(R.layout.fragment_modify_email, container, false);

		passwordIcon = (ImageView) view.findViewById(R.id.password_icon);
		emailsIcon = (ImageView) view.findViewById(R.id.emails_icon);

		saveEmailButton = (Button) view.findViewById(R.id.save_email_button);
		previousButton = (Button) view.findViewById(R.id.previous_button);

		currentPasswordEditText = (EditText) view.findViewById(R.id.current_password_edit_text);
		currentEmailEditText = (EditText) view.findViewById(R.id.current_email_edit_text);
		newEmailEditText = (EditText) view.findViewById(R.id.new_email_edit_text);
		confirmEmailEditText = (EditText) view.findViewById(R.id.confirm_email_edit_text);

		// Runs after all lookups, since it colours these views.
		harmonizeTheme();

		saveEmailButton.setOnClickListener(new SaveEmailClickListener(ModifyEmailFragment.this));

		return view;
	}

	@Override
	public void harmonizeTheme(){
		harmonizeImages(new ImageView[]{passwordIcon, emailsIcon}, ThemeManager.getInstance().getAppCurrentTheme().getImageFilter(), PorterDuff.Mode.SRC_IN);
		// Both buttons take the theme button background with white text; fields get black text and
		// the theme hint colour.
		harmonizeButtons(new Button[]{saveEmailButton, previousButton}, ThemeManager.getInstance().getAppCurrentTheme().getButtonBackgroundColor(), Color.WHITE);
		harmonizeEditTexts(new EditText[]{currentPasswordEditText, currentEmailEditText, newEmailEditText, confirmEmailEditText}, Color.BLACK, ThemeManager.getInstance().getAppCurrentTheme().getEditTextHintColor());
	}


	// region Utility

	public final boolean validateInputs(){
		String currentPassword = this.currentPasswordEditText.getText().toString();
		String currentEmail = this.currentEmailEditText.getText().toString();
		String newEmail = this.newEmailEditText.getText().toString();
		String confirmEmail = this.confirmEmailEditText.getText().toString();

		// The file name includes the quote characters, and ModifyPasswordFragment reads the same
		// name; a missing key gives an empty string before decryption.
		SharedPreferences preferences = getLookitActivity().getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);

		String email = preferences.getString("user.logged.email", "");
		String password = preferences.getString("user.logged.password", "");
		String decryptedEmail = LookitKeystore.decrypt(email);
		String decryptedPassword = LookitKeystore.decrypt(password);

		if(!currentPassword.equals(decryptedPassword)){
			Toast.makeText(getLookitActivity(), getString(R.string.error_password_current_invalid), Toast.LENGTH_SHORT).show();
			return false;
		}else if(!currentEmail.equals(decryptedEmail)){
			Toast.makeText(getLookitActivity(), getString(R.string.error_email_current_invalid), Toast.LENGTH_SHORT).show();
			return false;
		}else if(!newEmail.equals(confirmEmail)){
			Toast.makeText(getLookitActivity(), getString(R.string.error_email_not_identical), Toast.LENGTH_SHORT).show();
			return false;
		}else if(newEmail.isEmpty()){
			Toast.makeText(getLookitActivity(), getString(R.string.error_register_field_empty_email), Toast.LENGTH_SHORT).show();
			return false;
		}else if(newEmail.equals(confirmEmail) && newEmail.equals(currentEmail)){
			Toast.makeText(getLookitActivity(), getString(R.string.error_email_is_identical), Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	/**
	 * Without a connection only the no-internet notice is shown. The response handler receives
	 * this fragment, so the result of the post is handled with access to it.
	 */
	public final void sendEmailUpdate(String email){

		if(isConnectedToInternet()) {
			UpdateEmailQuery query = new UpdateEmailQuery(AuthenticationManager.getInstance().getCurrentUser(), email);
			new LookitWebProxy<>(getLookitActivity(), Constants.MODIFY_EMAIL_URL)
					.Post(new UpdateEmailResponseHandler(ModifyEmailFragment.this), new VoidResponse(), query, LookitRequestProcessor.RequestType.DEFAULT);
		}else{
			displayNoInternetConnection();
		}
	}

	// endregion

	public static boolean canSubmit(ModifyEmailFragment modifyEmailFragment){
		return modifyEmailFragment.validateInputs();
	}

	/**
	 * Static wrapper that posts the given address; it does not validate first.
	 */
	public static void submitEmail(ModifyEmailFragment modifyEmailFragment, String email){
		modifyEmailFragment.sendEmailUpdate(email);
	}

	/**
	 * Returns null if onCreateView has not run yet.
	 */
	public static EditText getConfirmEmailEditText(ModifyEmailFragment modifyEmailFragment){
		return modifyEmailFragment.confirmEmailEditText;
	}
}
