/*
 * Opens a single web page in a WebView with JavaScript, pop-up windows and DOM storage enabled.
 * All navigation stays inside that view through its own WebViewClient subclass.
 */
package com.ralnolia.negombo.municipal;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralnolia.negombo.municipal1.R;

public class boc_webview extends AppCompatActivity {
    WebView bocView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boc_webview);
        bocView= findViewById(R.id.bocView);
        WebSettings webSettings = bocView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);

        // This is the inner WebViewClient class below, not the platform class, because the inner
        // name shadows it.
        bocView.setWebViewClient(new WebViewClient());
        bocView.loadUrl("https://www.municipal-portal.example/test.html");
    }
    public class WebViewClient extends android.webkit.WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading each link here and returning true keeps navigation in this WebView instead
            // of an outside browser.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

        }
    }
}
