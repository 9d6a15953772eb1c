/*
 * Web view client that shows the given progress bar while a page loads and hides it when loading
 * finishes.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.taldavo.lwRvCam.ui.fragment.EulaFragment;

public class ProgressWebViewClient extends WebViewClient {

    public final EulaFragment fragment;
    public final ProgressBar progressBar;

    public ProgressWebViewClient(final EulaFragment fragment, final ProgressBar progressBar) {
        this.fragment = fragment;
        this.progressBar = progressBar;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // INVISIBLE rather than GONE keeps the bar's space in the layout, so the surrounding
        // content does not shift.
        this.progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.progressBar.setVisibility(View.VISIBLE);
    }
}
