/*
 * Hosts a WebView that loads the url from the starting intent. It shows the page's load progress
 * in a progress bar and its title in the title view. The back key and the on-screen back button
 * step through the page history and close the activity only when no earlier page is left. An
 * optional close button finishes the activity at once.
 */
package com.pribedor.lrcq.ui;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;

/**
 * Shows the web page whose url comes in EXTRA_DATA_KEY_LOADING_URL (banners, terms, the tutorial).
 */
public class BrowserActivity extends BaseActivity {
    public static final String EXTRA_DATA_KEY_LOADING_URL = "extra_data_key_loading_url";
    /**
     * 2: opened from a game room; a close button beside the title leaves the page at once, however
     * far the user has browsed.
     */
    public static final String EXTRA_DATA_KEY_CLOSE = "extra_data_key_close";

    @FindViewById(R.id.activity_browser_title_tv)
    TextView mTitleTv;
    @FindViewById(R.id.activity_browser_close_tv)
    TextView mCloseTv;
    @FindViewById(R.id.activity_browser_pb)
    ProgressBar mLoadingPb;
    @FindViewById(R.id.activity_browser_wv)
    WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browser);
        ViewInjecter.inject(this);
        // Any other value leaves the close button as the layout sets it, including a missing
        // extra, which reads as 0.
        if (getIntent().getIntExtra(EXTRA_DATA_KEY_CLOSE, 0) == 2) {
            mCloseTv.setVisibility(View.VISIBLE);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        // Links open in this page, not in another browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mLoadingPb.setProgress(newProgress);
                // The bar shows while a load runs and hides at 100. For example, 42 shows it at 42
                // percent, and 100 hides it until the next load reports progress.
                mLoadingPb.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                mTitleTv.setText(title);
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra(EXTRA_DATA_KEY_LOADING_URL));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is used up only while the WebView has history. On the first page it falls
        // through to the default handling, which closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView before the activity itself is torn down.
        mWebView.destroy();
        super.onDestroy();
    }

    @OnClick({R.id.activity_browser_back_tv, R.id.activity_browser_close_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_browser_back_tv:
                // The on-screen back button follows the same rule as the back key: history first,
                // then finish.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.activity_browser_close_tv:
                finish();
                break;
        }
    }
}
