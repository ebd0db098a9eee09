/*
 * Opens a privacy page in a WebView under a toolbar with an up arrow, set up to fit the page to
 * the screen width and allow pinch zoom. http and https links stay inside the view, other schemes
 * go out as an ACTION_VIEW intent, and load errors appear as toasts. The address is read from
 * AppCache.privacyLink once, in onCreate.
 */
package prank.editor.deletedatarecovery.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import prank.editor.deletedatarecovery.R;
import prank.editor.deletedatarecovery.util.AppCache;

/**
 * Shows AppCache.privacyLink in a WebView under a toolbar titled "Privacy Policy".
 */
public class WebActivity extends AppCompatActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("Privacy Policy");
        }
        this.webView = (WebView) findViewById(R.id.wvPrivacyPolicy);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Initial scale 1, together with overview mode and a wide viewport, starts the page zoomed
        // out to the screen width.
        this.webView.setInitialScale(1);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        this.webView.setScrollbarFadingEnabled(true);
        // Built-in zoom keeps pinch zoom, while turning off the display controls hides the
        // on-screen zoom buttons.
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                Toast.makeText(WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            // Links that are not http(s) are handed to other apps
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load http: and https: links itself. Any other
                // scheme, such as mailto:, returns true and is sent out as ACTION_VIEW. The prefix
                // check is case-sensitive.
                boolean override = false;
                if (!url.startsWith("http:")) {
                    if (!url.startsWith("https:")) {
                        override = true;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        try {
                            // If no app handles the scheme, the exception is swallowed and the tap
                            // does nothing.
                            WebActivity.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                        }
                    }
                }
                return override;
            }
        });
        try {
            // A null link leaves the WebView blank; anything thrown while loading is caught and
            // ignored.
            if (AppCache.privacyLink != null) {
                this.webView.loadUrl(AppCache.privacyLink);
            }
        } catch (Error e) {
        } catch (Exception e2) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen, and super still runs for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }
}
