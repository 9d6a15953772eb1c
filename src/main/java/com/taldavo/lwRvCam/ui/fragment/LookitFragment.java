/*
 * Base fragment for the app's screens. It reaches the host as a LookitActivity for connectivity
 * checks and the no-internet notice, holds an LWRvcLeService reference, and provides colouring
 * helpers that subclasses call from their harmonizeTheme overrides.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.graphics.PorterDuff;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldavo.lwBle.LWRvcLeService;
import com.taldavo.lwRvCam.ui.activity.LookitActivity;
import com.taldavo.lwRvCam.ui.theme.ThemeManager;

public class LookitFragment extends Fragment{

	public LWRvcLeService leService;

	// region Utils

	public LookitActivity getLookitActivity(){
		// Throws ClassCastException if the host is not a LookitActivity. It returns null before
		// attach or after detach, and the two helpers below would then throw NullPointerException.
		return (LookitActivity)getActivity();
	}

	public boolean isConnectedToInternet(){
		return getLookitActivity().isConnectedToInternet();
	}

	public void displayNoInternetConnection(){
		getLookitActivity().displayNoInternetConnection();
	}

	// endregion

	public void setLeService(final LWRvcLeService leService){
		this.leService = leService;
		onCameraConnected();
	}

	/**
	 * Empty hook that subclasses can override.
	 */
	public void onCameraConnected(){
	}

	// region HarmonizingTheme

	public void harmonizeEditTexts(EditText[] editTextList, Integer textColor, Integer hintColor){
		for(EditText oneEditText : editTextList){
			oneEditText.getBackground().setColorFilter(ThemeManager.getInstance().getAppCurrentTheme().getEditBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
			oneEditText.setTextColor(textColor);
			oneEditText.setHintTextColor(hintColor);
		}
	}

	public void harmonizeImages(ImageView[] imageViewList, Integer color, PorterDuff.Mode porterDuffMode){
		for(ImageView oneImageView : imageViewList){
			oneImageView.setColorFilter(color, porterDuffMode);
		}
	}

	public void harmonizeButtons(Button[] buttonList, @Nullable Integer backgroundColor, Integer textColor){
		for(Button oneButton : buttonList){
			// A null background keeps each button's current background, while the text colour is
			// still applied.
			if(backgroundColor != null){
				oneButton.setBackgroundColor(backgroundColor);
			}
			oneButton.setTextColor(textColor);
		}
	}

	public void harmonizeTextViews(TextView[] textViewList, int textColor){
		for(TextView oneTextView: textViewList){
			oneTextView.setTextColor(textColor);
		}
	}

	/**
	 * Does nothing by default; subclasses override it to colour their own views.
	 */
	public void harmonizeTheme(){

	}
	// endregion
}
