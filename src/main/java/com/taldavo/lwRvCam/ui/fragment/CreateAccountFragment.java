/*
 * Collects the details for a new account and sends them to the registration endpoint. verifyForm
 * checks the fields in a fixed order and shows the first problem it finds in an error dialog. When
 * online, createAccount builds a CreateAccountQuery from the fields and posts it, handing the
 * reply and the password to CreateAccountResponseCallback. onCreateView looks up every view before
 * harmonizeTheme tints them and before the listeners are attached. The terms-of-use consent that
 * verifyForm checks is read from shared preferences, not from this screen.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.LookitRequestProcessor;
import com.taldavo.lwRvCam.services.LookitWebProxy;
import com.taldavo.lwRvCam.services.callbacks.UserResponse;
import com.taldavo.lwRvCam.services.queries.CreateAccountQuery;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;
import com.taldavo.lwRvCam.utils.Constants;
import com.taldavo.lwRvCam.utils.LookitRegex;

import unnamed.CreateAccountButtonClickListener;
import unnamed.CreateAccountTermsClickListener;
import unnamed.CreateAccountErrorOkListener;
import unnamed.CreateAccountResponseCallback;

public class CreateAccountFragment extends LookitFragment
{
    public EditText passwordField, confirmPasswordField, accountEmailField, confirmEmailField, firstNameField, lastNameField, phoneField;
    public Button createAccountButton;
    public ImageView emailIcon, namesIcon, phoneIcon, passwordIcon;
    public TextView termsOfUseLink;

    /**
     * Each call opens a new dialog; verifyForm calls it at most once per check.
     */
    public final void showFormError(String errorMessage)
    {
        new AlertDialog.Builder(getLookitActivity())
                .setTitle(getString(R.string.error_form_invalid))
                .setMessage(errorMessage)
                .setPositiveButton(android.R.string.ok, new CreateAccountErrorOkListener(this))
                .create()
                .show();
    }

    public void createAccount()
    {
        //CHECK IF INTERNET AVAILABLE
        if (isConnectedToInternet() == true)
        {
            CreateAccountQuery createAccountQuery = new CreateAccountQuery();

            createAccountQuery.setFirstName(firstNameField.getText().toString());
            createAccountQuery.setLastName(lastNameField.getText().toString());

            // Password and email are read from the confirmation fields, which verifyForm requires
            // to match the first fields once spaces are removed.
            String password = confirmPasswordField.getText().toString();
            String email = confirmEmailField.getText().toString();

            createAccountQuery.setEmail(email);
            createAccountQuery.setPassword(password);
            // The same password is sent as both the password and its confirmation.
            createAccountQuery.setConfirmPassword(password);
            createAccountQuery.setPhone(phoneField.getText().toString());

            // The password is handed to the callback along with the reply.
            CreateAccountResponseCallback createAccountResponseCallback = new CreateAccountResponseCallback(this, password);

            UserResponse createAccountResponse = new UserResponse();
            LookitWebProxy createAccountProxy = new LookitWebProxy(getLookitActivity(), Constants.ACCOUNT_REGISTER_URL);
            // Posted with the ACCOUNT_CREATION request type, whereas the camera list fetch uses
            // DEFAULT.
            createAccountProxy.Post(createAccountResponseCallback, createAccountResponse, createAccountQuery, LookitRequestProcessor.RequestType.ACCOUNT_CREATION);
        }

        else
        {
            // Offline, nothing is sent and the no-connection notice is shown instead.
            displayNoInternetConnection();
        }
    }

    @Override
    public void harmonizeTheme()
    {
        // All seven fields take their text and hint colours from the current theme.
        harmonizeEditTexts(new EditText[]{accountEmailField, confirmEmailField, firstNameField, lastNameField, phoneField,passwordField, confirmPasswordField},
                ThemeManager.getInstance().getAppCurrentTheme().getEditTextColor(),
                ThemeManager.getInstance().getAppCurrentTheme().getEditTextHintColor());

        harmonizeImages(new ImageView[]{emailIcon, namesIcon, phoneIcon, passwordIcon}, ThemeManager.getInstance().getAppCurrentTheme().getImageFilter(), PorterDuff.Mode.SRC_IN);
        // The button gets the theme's background colour with white text, and the terms link takes
        // the theme's image filter colour.
        harmonizeButtons(new Button[]{createAccountButton}, ThemeManager.getInstance().getAppCurrentTheme().getButtonBackgroundColor(), Color.WHITE);
        harmonizeTextViews(new TextView[]{termsOfUseLink}, ThemeManager.getInstance().getAppCurrentTheme().getImageFilter());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_create_account_v2, container, false);

        accountEmailField = root.findViewById(R.id.account_email_edit_text);
        confirmEmailField = root.findViewById(R.id.account_confirm_email_edit_text);
        firstNameField = root.findViewById(R.id.first_name_edit_text);
        lastNameField = root.findViewById(R.id.last_name_edit_text);
        phoneField = root.findViewById(R.id.account_phone_edit_text);
        passwordField = root.findViewById(R.id.password_edit_text);
        confirmPasswordField = root.findViewById(R.id.confirm_password_edit_text);
        createAccountButton = root.findViewById(R.id.create_account_button);
        emailIcon = root.findViewById(R.id.email_icon);
        namesIcon = root.findViewById(R.id.names_icon);
        phoneIcon = root.findViewById(R.id.phone_icon);
        passwordIcon = root.findViewById(R.id.password_icon);
        termsOfUseLink = root.findViewById(R.id.terms_of_use_link);

        harmonizeTheme();

        createAccountButton.setOnClickListener(new CreateAccountButtonClickListener(this));

        // The phone number is formatted as it is typed; verifyForm strips the hyphens and spaces
        // this adds before counting.
        phoneField.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        termsOfUseLink.setOnClickListener(new CreateAccountTermsClickListener(this));
        // The keyboard stays hidden when the screen opens, both through the window mode and by
        // hiding it from the email field's window.
        getLookitActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        InputMethodManager imm = (InputMethodManager) getLookitActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // getSystemService can return null, in which case the explicit hide is skipped.
        if (imm != null)
        {
            imm.hideSoftInputFromWindow(accountEmailField.getWindowToken(), 0);
        }

        return root;
    }

    public boolean verifyForm()
    {
        boolean isFormValid;
        String password = passwordField.getText().toString();
        String passwordConfirmation = confirmPasswordField.getText().toString();
        String email = accountEmailField.getText().toString();
        String emailConfirmation = confirmEmailField.getText().toString();
        String firstName = firstNameField.getText().toString();
        String lastName = lastNameField.getText().toString();
        // Hyphens and spaces are removed before the length check, so "555-12 3" becomes "555123",
        // six characters.
        String phoneNumber = phoneField.getText().toString().replace("-", "").replace(" ", "");

        // Spaces are removed before checking, so a field holding only spaces counts as empty.
        firstName = firstName.replace(" ", "");
        lastName = lastName.replace(" ", "");
        password = password.replace(" ", "");
        passwordConfirmation = passwordConfirmation.replace(" ", "");
        email = email.replace(" ", "");
        emailConfirmation = emailConfirmation.replace(" ", "");

        SharedPreferences preferences = getLookitActivity().getSharedPreferences("\"LookitPreferences\"", Context.MODE_PRIVATE);
        // Consent counts as not given when it was never stored.
        boolean isTermsOfUseAccepted = preferences.getBoolean("termsOfUseAccepted", false);
        String errorMessage;

        // The checks run in this order and stop at the first failure, so each attempt shows only
        // one message.
        if (isTermsOfUseAccepted == false)
        {
            errorMessage = getString(R.string.error_register_terms_of_use_not_accepted);
            isFormValid = false;
            showFormError(errorMessage);
        }

        else if (email.length() == 0)
        {
            errorMessage = getString(R.string.error_register_field_empty_email);
            isFormValid = false;
            showFormError(errorMessage);
        }

        else if (emailConfirmation.length() == 0)
        {
            errorMessage = getString(R.string.error_register_field_empty_email);
            isFormValid = false;
            showFormError(errorMessage);
        }

        else if (firstName.length() == 0)
        {
            errorMessage = getString(R.string.error_register_field_empty_first_name);
            isFormValid = false;
            showFormError(errorMessage);
        }

        else if (lastName.length() == 0)
        {
            errorMessage = getString(R.string.error_register_field_empty_last_name);
            isFormValid = false;
            showFormError(errorMessage);
        }

        else if (phoneNumber.length() < 6)
        {
            errorMessage = getString(R.string.error_register_field_phone_number_length);
            isFormValid = false;
            showFormError(errorMessage);
        }

        else if (password.length() == 0)
        {
            errorMessage = getString(R.string.error_register_field_empty_password);
            isFormValid = false;
            showFormError(errorMessage);
        }

        else if (passwordConfirmation.length() == 0)
        {
            errorMessage = getString(R.string.error_register_field_empty_password_confirmation);
            isFormValid = false;
            showFormError(errorMessage);
        }

        else if (password.equals(passwordConfirmation) == false)
        {
            errorMessage = getString(R.string.error_password_not_identical);
            isFormValid = false;
            showFormError(errorMessage);
        }

        else if (email.equals(emailConfirmation) == false)
        {
            errorMessage = getString(R.string.error_email_not_identical);
            isFormValid = false;
            showFormError(errorMessage);
        }

        else if (LookitRegex.checkEmailEntry(email) == false)
        {
            errorMessage = getString(R.string.error_register_field_email_format_invalid);
            isFormValid = false;
            showFormError(errorMessage);
        }

        else
        {
            isFormValid = true;
        }

        // True only when every check above passed; on false, the error dialog is already showing.
        return isFormValid;
    }

}
