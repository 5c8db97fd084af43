/*
 * Wraps a WebView that shows the address held in SERVER_URL, loading it on the first resume only.
 */
package fr.zalritia.commons.activities;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fr.zalritia.core.config.variable.instance.RoverCashVariableInstance;

/** The back-office page: a WebView that keeps links inside it, on the address the synchronisation stored. */
public class LMBWebView {
    private final Activity activity;
    private WebView webView;

    public LMBWebView(Activity activity) {
        this.activity = activity;
    }

    public View getContentLayout(LayoutInflater inflater, ViewGroup parent) {
        webView = new WebView(activity);
        // Setting a WebViewClient makes links open inside this WebView rather than in an outside
        // browser.
        webView.setWebViewClient(new WebViewClient());
        return webView;
    }

    public void onResume() {
        // getContentLayout must run first. Once a page is loaded, later resumes keep it instead of
        // reloading.
        if (webView.getUrl() == null) {
            webView.loadUrl(RoverCashVariableInstance.SERVER_URL.get());
        }
    }
}
