/*
 * Shows the page named by the privacy_url string in a WebView, under a toolbar with an Up button.
 * A WebChromeClient feeds load progress into the ProgressBar. MyAppWebViewClient shows the bar
 * when a page starts, hides it when the page finishes, and routes link taps.
 */
package com.galberio.ram.booster;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class PrivacyActivity extends AppCompatActivity {


    WebView webView;
    ProgressBar pb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because the toolbar was just set as the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.webView);
        pb = findViewById(R.id.progress_bar);
        webView.loadUrl(getResources().getString(R.string.privacy_url));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new MyAppWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                // progress runs from 0 to 100, matching the ProgressBar's default maximum.
                pb.setProgress(progress);
            }
        });


    }

    public class MyAppWebViewClient extends WebViewClient {
        // handling the loading event

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            pb.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Email and phone links go to the app that takes them. Every other link, and one that
            // no app takes, is loaded inside this WebView, and returning true stops the default
            // handling.
            if (url.startsWith("mailto:") || url.startsWith("tel:")) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
            // Loads through the activity's webView field, which is the same view this client is
            // attached to.
            webView.loadUrl(url);
            return true;
        }

        // notifying the ending
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // GONE hides the bar and frees its space until the next onPageStarted shows it again.
            pb.setVisibility(View.GONE);
        }
    }
}
