/*
 * Shows the web page given in the "url" extra under the title given in "title". Links open inside
 * the page rather than in a browser.
 */
package com.daltavan.cgwhole.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.daltavan.cgwhole.R;

public class H5Activity extends BaseActivity {

    @BindView(R.id.title)
    TextView titleView;
    @BindView(R.id.webView)
    WebView webView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        titleView.setText(getIntent().getStringExtra("title"));
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }

    @OnClick(R.id.back)
    public void back() {
        swipeBack();
    }
}
