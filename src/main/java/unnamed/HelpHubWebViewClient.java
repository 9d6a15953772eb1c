/*
 * WebView client for the help web view fragment. It drives one progress bar from the page-load
 * callbacks and keeps WebViewClient's default link handling.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.taldavo.lwRvCam.ui.fragment.HelpHubWebViewFragment;

/**
 * Shows the progress bar while a help page loads and hides it when the page has finished.
 */
public class HelpHubWebViewClient extends WebViewClient {

    public final HelpHubWebViewFragment fragment;
    public final ProgressBar progressBar;

    public HelpHubWebViewClient(final HelpHubWebViewFragment fragment, final ProgressBar progressBar) {
        this.fragment = fragment;
        this.progressBar = progressBar;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // INVISIBLE keeps the bar's space in the layout, so the page does not shift when loading
        // ends.
        this.progressBar.setVisibility(View.INVISIBLE);
    }
}
