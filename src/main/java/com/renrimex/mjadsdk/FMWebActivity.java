package com.renrimex.mjadsdk;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.blankj.utilcode.util.StringUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.renrimex.mjadsdk.util.DownloadManager;
import com.renrimex.mjadsdk.util.FileNameUtils;

public class FMWebActivity extends Activity {
    WebView webView;
    Button backButton;
    Button closeButton;
    DownloadManager downloader;

    @Override
    public void onBackPressed() {
        if (webView.canGoBack())
            webView.goBack();
        else
            super.onBackPressed();
    }

    private void configureSettings(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setAppCacheEnabled(false);
        settings.setDatabaseEnabled(false);
        settings.setAllowFileAccess(false);
        settings.setGeolocationEnabled(false);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
    }


    DownloadManager.DownloadFinishListener downloadListener = new DownloadManager.DownloadFinishListener() {
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fm_web_activity);
        downloader = DownloadManager.getInstance(this);
        webView = findViewById(R.id.wv_content);
        backButton = findViewById(R.id.btn_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FMWebActivity.this.onBackPressed();
            }
        });
        closeButton = findViewById(R.id.btn_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FMWebActivity.this.finish();
            }
        });
        String url = getIntent().getStringExtra("url");
        if (StringUtils.isEmpty(url)) {
            finish();
            return;
        }
        configureSettings(webView);
        webView.setWebChromeClient(new WebChromeClient() {
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                closeButton.setVisibility(webView.canGoBack() ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request.getUrl().toString().endsWith(".apk")) {
                    ToastUtils.showShort("下载中...");
                    String url = request.getUrl().toString();
                    long downloadId = downloader.getDownloadId(url);

                    String name = FileNameUtils.getFileName(url);
                    if (downloadId == -1) {
                        downloader.download(url, "application/vnd.android.package-archive", name + ".apk", downloadListener);
                    } else {
                        int status = downloader.getStatus(downloadId);
                        if (android.app.DownloadManager.STATUS_SUCCESSFUL == status) {
                            downloader.install(downloadId);
                        } else if (android.app.DownloadManager.STATUS_PENDING == status
                                || android.app.DownloadManager.STATUS_RUNNING == status) {
                            // download still in progress, nothing to do
                        } else {
                            downloader.download(url, "application/vnd.android.package-archive", name + ".apk", downloadListener);
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        webView.loadUrl(url);
    }
}
