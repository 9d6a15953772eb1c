/*
 * Shows the end-user licence page in a web view, with a progress bar handed to a
 * ProgressWebViewClient created here. The view and client are set up in onCreateView, and the page
 * is requested in onResume, so it is loaded again each time the fragment resumes.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.taldavo.lwRvCam.R;

import unnamed.ProgressWebViewClient;

public class EulaFragment extends LookitFragment{

	public WebView webView;

	// region Lifecycle

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
		View v = inflater.inflate(R.layout.fragment_eula, container, false);


		webView = (WebView)v.findViewById(R.id.eula_web_view);
		ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.loading_page_progress_bar);
		// INVISIBLE hides the bar but keeps its layout space; any later visibility change is left
		// to the client that receives it.
		progressBar.setVisibility(View.INVISIBLE);
		ProgressWebViewClient progressClient = new ProgressWebViewClient(EulaFragment.this, progressBar);
		webView.setWebViewClient(progressClient);

		return v;
	}

	@Override
	public void onResume(){
		super.onResume();
		webView.loadUrl(getString(R.string.url_eula));
	}

	// endregion
}
