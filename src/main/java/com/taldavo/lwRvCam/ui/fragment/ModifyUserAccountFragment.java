/*
 * Lets the signed-in user view and edit their first name, last name and phone number. On every
 * resume fetchUserInformation loads the user: from the web API through a UserFetchCallback when
 * online, or from AuthenticationManager's current user, passed straight to populateFields, when
 * offline. populateFields stores the User and fills the three EditTexts. validateForm checks the
 * fields and leaves a localized reason in errorMessage when a check fails. updateAccount copies
 * the edited text into the stored User and posts it, so populateFields must have run before it.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.LookitRequestProcessor;
import com.taldavo.lwRvCam.services.LookitWebProxy;
import com.taldavo.lwRvCam.services.callbacks.UserResponse;
import com.taldavo.lwRvCam.services.models.User;
import com.taldavo.lwRvCam.services.queries.UpdateAccountQuery;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;
import com.taldavo.lwRvCam.utils.AuthenticationManager;
import com.taldavo.lwRvCam.utils.Constants;

import unnamed.SaveAccountClickListener;
import unnamed.UserFetchCallback;
import unnamed.UserUpdateCallback;

/**
 * This class is meant to modify the User information
 */
public class ModifyUserAccountFragment extends LookitFragment {

    /**
     * Bound in onCreateView and null before it, so populateFields and validateForm need the view
     * to exist first.
     */
    public EditText firstNameEdit;
    public EditText lastNameEdit;
    public EditText phoneEdit;

    /**
     * The User last given to populateFields; updateAccount edits and posts this same instance, so
     * it must be set before a save.
     */
    public User user;

    public Button saveButton;
    public Button previousButton;

    public ImageView namesIcon;
    public ImageView phoneIcon;

    /**
     * Holds the localized reason from the most recent failed validateForm call; success does not
     * clear it, so read it only after validateForm returned false.
     */
    public String errorMessage;

    // Accessors used by the listener and callback classes
    public static boolean accessValidateForm(ModifyUserAccountFragment fragment) {
        // Static pass-through so code holding only the fragment reference can run the checks;
        // errorMessage is set as a side effect.
        return fragment.validateForm();
    }

    public static void accessUpdateAccount(ModifyUserAccountFragment fragment) {
        fragment.updateAccount();
    }

    /**
     * Returns what the last failed validation stored, or null if validation has never failed.
     */
    public static String accessErrorMessage(ModifyUserAccountFragment fragment) {
        return fragment.errorMessage;
    }

    /**
     * Hands a fetched User to populateFields, which also makes it the instance that updateAccount
     * later posts.
     */
    public static void populateUserFor(ModifyUserAccountFragment fragment, User user) {
        fragment.populateFields(user);
    }

    /**
     * Makes the API call to update user information
     */
    public final void updateAccount(){

        // Offline, nothing is sent and the edits remain only in the form.
        if(isConnectedToInternet()){

            LookitWebProxy<User> apiProxy =
                    new LookitWebProxy<>(getLookitActivity(), Constants.MANAGE_USER_URL);

            //build user fields
            user.setFirstName(firstNameEdit.getText().toString());
            user.setLastName(lastNameEdit.getText().toString());
            user.setPhoneNumber(phoneEdit.getText().toString());
            // The email comes from the authenticated user, not from the form, which has no email
            // field.
            user.setEmail(AuthenticationManager.getInstance().getCurrentUser().getEmail());

            UpdateAccountQuery updateAccountQuery = new UpdateAccountQuery(user);

            // The post is asynchronous; UserUpdateCallback handles the outcome, not this method.
            apiProxy.Post(new UserUpdateCallback(this), new UserResponse(), updateAccountQuery,
                    LookitRequestProcessor.RequestType.DEFAULT);
        }
        else{

            displayNoInternetConnection();
        }
    }

    /**
     * Populates fields with the modify user information
     * @param user User instance containing user information
     */
    public final void populateFields(User  user){

        // Keeping the reference means any other fields of the User go back unchanged together with
        // the edited names and phone.
        this.user = user;
        firstNameEdit.setText(user.getFirstName());
        lastNameEdit.setText(user.getLastName());
        phoneEdit.setText(user.getPhoneNumber());
    }

    /**
     * Validates input fields and sends an error message depending on the error
     * @return True if the input data is valid
     */
    public final boolean validateForm(){

        // Checks run in a fixed order and stop at the first failure, so only one message is
        // reported: first name, then last name, then phone. The text is trimmed first, so
        // whitespace-only input counts as missing.
        if(firstNameEdit.getText().toString().trim().matches("")) {
            errorMessage =
                    getString(R.string.modify_account_error_message_firstname_required);
            return false;
        }
        else if(firstNameEdit.getText().toString().trim().length() < 1 ||
                firstNameEdit.getText().toString().trim().length() > 100){
            // A trimmed name longer than 100 characters lands here; for example, 101 letters gives
            // the invalid message.
            errorMessage =
                    getString(R.string.modify_account_error_message_firstname_invalid);
            return false;
        }
        else if(lastNameEdit.getText().toString().trim().matches("")){
            errorMessage =
                    getString(R.string.modify_account_error_message_lastname_required);
            return false;
        }
        else if(lastNameEdit.getText().toString().trim().length() < 1 ||
                lastNameEdit.getText().toString().trim().length() > 100){
            errorMessage =
                    getString(R.string.modify_account_error_message_lastname_invalid);
            return false;
        }
        else if(phoneEdit.getText().toString().trim().matches("")){
            errorMessage =
                    getString(R.string.modify_account_error_message_phone_required);
            return false;
        }
        else{

            //count the digits in the phone number
            int phoneNumDigitCounter = 0;
            // Only digits are counted, so the spaces, dashes and brackets added by the formatting
            // watcher do not matter. "(555) 123-4567" counts 10 digits and passes; "555-1234"
            // counts 7 and fails.
            for(int i = 0; i < phoneEdit.getText().toString().trim().length(); i++) {

                if(Character.isDigit(phoneEdit.getText().toString().trim().charAt(i)))
                    ++phoneNumDigitCounter;
            }

            if(phoneNumDigitCounter<10){
                errorMessage =
                    getString(R.string.modify_account_error_message_phone_invalid);
                return false;
            }
        }

        // Reached only when every check passed; errorMessage keeps whatever it held before.
        return true;
    }

    @Override
    public void harmonizeTheme() {

        // SRC_IN keeps each icon's shape and replaces its colour with the theme's filter colour.
        harmonizeImages(new ImageView[]{namesIcon, phoneIcon},
                ThemeManager.getInstance().getAppCurrentTheme().getImageFilter(),
                PorterDuff.Mode.SRC_IN);


        harmonizeButtons(new Button[]{saveButton, previousButton},
                ThemeManager.getInstance().getAppCurrentTheme().getButtonBackgroundColor(),
                Color.WHITE);

        harmonizeEditTexts(new EditText[] {firstNameEdit, lastNameEdit, phoneEdit}, Color.BLACK,
                ThemeManager.getInstance().getAppCurrentTheme().getEditTextHintColor());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View fragmentView = inflater.inflate(R.layout.fragment_modify_user_account, container,
                false);

        namesIcon = (ImageView) fragmentView.findViewById(R.id.names_icon);
        phoneIcon = (ImageView) fragmentView.findViewById(R.id.phone_icon);

        saveButton = (Button) fragmentView.findViewById(R.id.save_modifications_button);
        previousButton = (Button) fragmentView.findViewById(R.id.previous_button);

        firstNameEdit = (EditText) fragmentView.findViewById(R.id.first_name_edit_text);
        lastNameEdit = (EditText) fragmentView.findViewById(R.id.last_name_edit_text);
        phoneEdit = (EditText) fragmentView.findViewById(R.id.phone_edit_text);

        //add auto format for phone number
        phoneEdit.addTextChangedListener(new PhoneNumberFormattingTextWatcher());

        // Theming runs after every view is looked up, because harmonizeTheme reads all the view
        // fields.
        harmonizeTheme();

        saveButton.setOnClickListener(new SaveAccountClickListener(this));

        return fragmentView;
    }

    @Override
    public void onResume() {

        super.onResume();

        // Fetching on each resume reloads the form whenever the screen returns, which overwrites
        // any unsaved edits.
        fetchUserInformation();
    }

    /**
     * Makes the API call to get the user information, or uses local data when offline
     */
    public final void fetchUserInformation(){

        if(isConnectedToInternet()){

            // The user's id is appended directly to MANAGE_USER_URL with no separator in the
            // format.
            LookitWebProxy<User> apiProxy =
                    new LookitWebProxy<>(getLookitActivity(),
                            String.format("%s%s", Constants.MANAGE_USER_URL,
                                    AuthenticationManager.getInstance().getCurrentUser().getId()));

            apiProxy.Get(new UserFetchCallback(this), new UserResponse(),
                    LookitRequestProcessor.RequestType.DEFAULT);
        }
        else {

            Log.d("ModifyUserAccountFragme", "[fetchUserInformation] - No internet connection, using local data");

            // The cached signed-in user becomes the instance that updateAccount would edit and
            // post.
            populateFields(AuthenticationManager.getInstance().getCurrentUser());
        }
    }

}
