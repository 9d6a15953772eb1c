/*
 * Collects an email address for a password request. An optional "email" argument prefills the
 * field, theme colours are applied to the views, and a RequestPasswordClickListener is set on the
 * request button. The static getEmailEditText gives code that holds only the fragment reference
 * access to the input field.
 */
package com.taldavo.lwRvCam.ui.fragment;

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
import android.widget.TextView;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;

import unnamed.RequestPasswordClickListener;

public class ForgotPasswordFragment extends LookitFragment{

	public TextView headerText;
	public Button returnButton;
	public ImageView emailIcon;
	public EditText emailEditText;
	public Button requestPasswordButton;

	/**
	 * Email passed in by the caller; stays null when the fragment has no arguments or no "email"
	 * key.
	 */
	public String email;

	// region Lifecycle
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		if(getArguments() != null){
			email = getArguments().getString("email");
		}
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.fragment_forgot_password_v2, container, false);

		headerText = (TextView) view.findViewById(R.id.frame_header);
		emailIcon = (ImageView) view.findViewById(R.id.account_email_icon);
		emailEditText = (EditText) view.findViewById(R.id.account_email_edit_text);
		requestPasswordButton = (Button) view.findViewById(R.id.request_password_button);
		returnButton = (Button) view.findViewById(R.id.return_button);

		// Must come after the lookups above, because harmonizeTheme colours these fields and would
		// hit null views otherwise.
		harmonizeTheme();

		// Setting null text gives an empty field, so a missing argument leaves the input blank.
		emailEditText.setText(email);

		requestPasswordButton.setOnClickListener(new RequestPasswordClickListener(ForgotPasswordFragment.this));
		return view;
	}
	// endregion

	// region HarmonizingTheme
	@Override
	public void harmonizeTheme(){
		harmonizeButtons(new Button[]{requestPasswordButton}, ThemeManager.getInstance().getAppCurrentTheme().getLoginIconsColor(), Color.WHITE);
		// A null background leaves the return button's background as the layout sets it; only its
		// text takes the theme icon colour.
		harmonizeButtons(new Button[]{returnButton}, null, ThemeManager.getInstance().getAppCurrentTheme().getLoginIconsColor());

		harmonizeEditTexts(new EditText[]{emailEditText}, Color.WHITE, Color.WHITE);
		harmonizeImages(new ImageView[]{emailIcon}, ThemeManager.getInstance().getAppCurrentTheme().getLoginIconsColor(), PorterDuff.Mode.SRC_IN);
		harmonizeTextViews(new TextView[]{headerText}, ThemeManager.getInstance().getAppCurrentTheme().getActionBar());
	}
	// endregion

	public static EditText getEmailEditText(ForgotPasswordFragment forgotPasswordFragment){
		return forgotPasswordFragment.emailEditText;
	}

}
