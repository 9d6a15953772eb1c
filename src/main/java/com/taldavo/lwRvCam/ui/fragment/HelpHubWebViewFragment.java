/*
 * Shows a help page, whose address comes from the "url" argument, in a web view with caching off
 * and JavaScript on. Settings, third-party cookie acceptance and a HelpHubWebViewClient holding
 * the progress bar are set up in onCreateView. onResume then loads the address, so the page is
 * fetched again on each resume.
 */
package com.taldavo.lwRvCam.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.taldavo.lwRvCam.R;

import unnamed.HelpHubWebViewClient;

public class HelpHubWebViewFragment extends LookitFragment {

    public WebView webView;
    /**
     * Stays null when there are no arguments or no "url" key; onResume passes it to loadUrl either
     * way.
     */
    public String url;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            url = getArguments().getString("url");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_webview_help_hub, container, false);

        this.webView = (WebView) v.findViewById(R.id.web_view);
        ProgressBar pb = (ProgressBar) v.findViewById(R.id.loading_page_progress_bar);

        configureSettings(this.webView.getSettings());
        // Third-party cookie acceptance is set per WebView, so this affects only this fragment's
        // web view.
        CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);

        this.webView.setWebViewClient(new HelpHubWebViewClient(HelpHubWebViewFragment.this, pb));
        return v;
    }

    @Override
    public void onResume(){
        super.onResume();
        this.webView.loadUrl(url);
    }

    /**
     * LOAD_NO_CACHE sends every load to the network instead of reusing cached responses; app
     * cache, geolocation, initial focus, overview layout and form saving are all off, and only
     * JavaScript is switched on.
     */
    public final void configureSettings(WebSettings settings){
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setAppCacheEnabled(false);
        settings.setGeolocationEnabled(false);
        settings.setNeedInitialFocus(false);
        settings.setLoadWithOverviewMode(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
    }
}
