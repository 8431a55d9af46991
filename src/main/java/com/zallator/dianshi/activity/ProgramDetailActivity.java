/*
 * Shows a web page for the program named by the "title" extra: the title bar shows the name, the
 * name is URL-encoded and appended to a fixed address, links stay inside the same WebView, and a
 * progress bar follows page loading.
 */
package com.zallator.dianshi.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.zallator.dianshi.R;
import com.zallator.dianshi.base.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ProgramDetailActivity extends BaseActivity {

    private WebView mWebView;
    private ProgressBar mProgressBar;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_programdetail);
        String name = getIntent().getStringExtra("title");
        mWebView = (WebView) findViewById(R.id.detail_webview);
        mProgressBar = (ProgressBar) findViewById(R.id.detail_progress);
        mWebView.getSettings().setJavaScriptEnabled(true);
        try {
            setTitleView(R.id.detail_title, name);
            // UTF-8 encoding turns spaces and non-ASCII characters into escapes, for example "a b"
            // becomes "a+b".
            String prarms = URLEncoder.encode(name, "utf-8");
            mWebView.loadUrl("http://baike.baidu.com/item/" + prarms);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 重写此方法表明点击网页里面的链接还是在当前的webview里跳转
                view.loadUrl(url);
                mProgressBar.setVisibility(View.VISIBLE);
                mProgressBar.setProgress(0);
                return true;
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                System.out.println(newProgress);
                mProgressBar.setProgress(newProgress * 100);
                // The bar is hidden once loading reports 100.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void getData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the reference after the activity is destroyed.
        mWebView = null;
    }
}
