/*
 * Hosts the help hub: a menu fragment sits in the container, and the open methods swap it for a
 * web view fragment showing a help page, with the action bar title changed to match.
 * showWebViewFragment puts that fragment in the container under the tag "web-view-fragment".
 * onBackPressed looks up that tag to decide whether back returns to the menu or leaves the
 * activity. When the activity closes, the camera read from the launching intent goes back to the
 * caller as the result.
 */
package com.taldavo.lwRvCam.ui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.taldavo.lwRvCam.R;
import com.taldavo.lwRvCam.services.models.Camera;
import com.taldavo.lwRvCam.ui.fragment.HelpHubFragment;
import com.taldavo.lwRvCam.ui.fragment.HelpHubWebViewFragment;

import unnamed.HelpHubCloseListener;

public class HelpHubActivity extends LookitActivity {

	/**
	 * Extra naming the instructions to show (a LookitInstructionKey), from a camera row.
	 */
	public static final String INSTRUCTION_KEY = "instructionKey";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_hub);
		setCustomTitle(getString(R.string.title_activity_help_hub));

		// Read on every create, including recreation; the camera goes back to the caller on back.
		camera = (Camera) getIntent().getSerializableExtra("camera");
		// Only the first create adds the menu fragment; on recreation the fragment manager
		// restores whatever was showing, so adding it again would stack a second fragment.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.container, new HelpHubFragment(), "fragment-help-hub").commit();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;

			default:
				break;
		}
		// Returns true for every item, so any item counts as handled, not only the home button.
		return true;
	}

	public void openAdjustParkinglines() {
		setCustomTitle(getString(R.string.title_activity_help_hub_gridlines_tutorial));
		// The configured link is appended to the Google Docs viewer address, so the web view loads
		// the viewer's embedded page for that document; the installation guides use the same
		// wrapping.
		showWebViewFragment("http://docs.google.com/gview?embedded=true&url=" + getString(R.string.url_parkinglines));
	}

	public void openFaq() {
		setCustomTitle(getString(R.string.title_activity_help_hub_faq));
		showWebViewFragment(getString(R.string.url_faq));
	}

	public void openHelp() {
		setCustomTitle(getString(R.string.title_activity_help_hub_app_help));
		showWebViewFragment(getString(R.string.url_help));
	}

	public void openInstallationGuides() {
		setCustomTitle(getString(R.string.title_activity_help_hub_installation_guides));
		showWebViewFragment("http://docs.google.com/gview?embedded=true&url=" + getString(R.string.url_installation_guides));
	}

	public void openLiveChat() {
		setCustomTitle(getString(R.string.title_activity_help_hub_live_chat));
		showWebViewFragment(getString(R.string.url_live_chat));
	}

	public void openTutorialVideos() {
		setCustomTitle(getString(R.string.title_activity_help_hub_tutorial_videos));
		showWebViewFragment(getString(R.string.url_tutorial_videos));
	}

	/**
	 * Each call builds a new fragment with the url in its arguments and replaces whatever the
	 * container holds, without adding to the back stack, so the system back cannot pop it and
	 * onBackPressed handles it by tag instead.
	 */
	public final void showWebViewFragment(String url) {
		HelpHubWebViewFragment webViewFragment = new HelpHubWebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		webViewFragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.container, webViewFragment, "web-view-fragment").commit();
	}

	@Override
	public void onBackPressed() {
		HelpHubWebViewFragment webViewFragment = (HelpHubWebViewFragment)
				getSupportFragmentManager().findFragmentByTag("web-view-fragment");
		// With a web page showing, back puts a fresh menu fragment in the container and restores
		// the hub title instead of finishing.
		if (webViewFragment != null && webViewFragment.isVisible()) {
			setCustomTitle(getString(R.string.title_activity_help_hub));
			getSupportFragmentManager().beginTransaction().replace(R.id.container, new HelpHubFragment(),"fragment-help-hub").commit();
		} else {
			// Otherwise the camera goes back to the caller as RESULT_OK, set before super finishes
			// the activity, as in LookitActivity.onBackPressed.
			Intent intent = new Intent();
			intent.putExtra("camera", camera);
			setResult(RESULT_OK, intent);
			super.onBackPressed();
		}
	}

	/**
	 * Shows a dialog from the alert_wlc_display layout; the dialog is created before the close
	 * listener, so the listener can be given both this activity and the dialog.
	 */
	public void wlcAlert() {
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.alert_wlc_display, null);

		Button closeButton = (AppCompatButton) view.findViewById(R.id.close_button);

		AlertDialog alertDialog = new AlertDialog.Builder(this).setView(view).create();
		closeButton.setOnClickListener(new HelpHubCloseListener(this, alertDialog));
		alertDialog.show();
	}
}
