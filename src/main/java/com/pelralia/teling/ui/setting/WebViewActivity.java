/*
 * Shows one web page. onCreate reads a URL and title from the launching Intent's extras, puts the
 * title in the header, configures the WebView's settings and clients, and then loads the URL.
 * WebClient loads links clicked inside the page back into the same WebView. After each page
 * finishes, WebClient runs a JavaScript snippet that sets every img to full width with auto
 * height. The URL is held in a static field, so all instances of this activity share it.
 */
package com.pelralia.teling.ui.setting;

import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pelralia.teling.R;
import com.pelralia.teling.ui.base.BaseActivity;

/**
 * webView.
 */
public class WebViewActivity extends BaseActivity{
    /**
     * Static: a later instance overwrites the value an earlier, still-open instance would read.
     */
    public static String url = "";
    private String title;
    public static String EXTRA_URL_KEY = "url";
    public static String EXTRA_TITLE_KEY = "title";
    @BindView(R.id.my_wv)
    WebView mMyWv;
    @BindView(R.id.title_tv)
    TextView mTitleTextTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must not be null, so launching without extras fails here. The title view
        // used just below must already be bound when super.onCreate returns.
        url = getIntent().getExtras().getString(EXTRA_URL_KEY);
        title = getIntent().getExtras().getString(EXTRA_TITLE_KEY);
        mTitleTextTv.setText(title);
        initWebView();
    }
    @OnClick(R.id.back_iv)
    public void onViewClicked() {
        finish();
    }

    /**
     * Several settings are set twice, and the later call wins. The cache mode ends as
     * LOAD_NO_CACHE and app cache ends enabled, because those setters run again after the clients
     * are installed.
     */
    private void initWebView() {
        WebSettings settings = mMyWv.getSettings();
        //1. 支持缩放,默认为true。是下面那个的前提。
        settings.setSupportZoom(false);
        //2. 设置内置的缩放控件。若为false，则该WebView不可缩放
        settings.setBuiltInZoomControls(true);

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        //0. 允许加载javascript，这是大部分网页的最基本需求
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setAppCacheEnabled(false);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        //6. 支持通过JS打开新窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //7.启用网络图片访问.
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        mMyWv.setWebChromeClient(new WebChromeClient() {
            @Override public void onProgressChanged(WebView view, int newProgress) {
                //newProgress is between 0-100
                int progress = newProgress * 100;
                WebViewActivity.this.setProgress(progress);
            }
        });
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        // On API 21+ third-party cookies are accepted, mixed HTTP/HTTPS content runs in
        // compatibility mode, and enableSlowWholeDocumentDraw makes WebView draw the whole
        // document rather than only the visible part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mMyWv, true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            WebView.enableSlowWholeDocumentDraw();
        }
        //设置webView代理
        mMyWv.setWebViewClient(new WebClient());
               /*设置缓存模式*/
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        /* 设置为true表示启用数据库 */
        settings.setDatabaseEnabled(true);
        /* 设置为true表示能够使用resourceURLs加载保存到缓存的web页面 */
        settings.setAppCacheEnabled(true);
        // Loading comes last, so the page starts with the final settings and both clients in
        // place.
        mMyWv.loadUrl(url);
    }
    @Override
    public int getLayoutId() {
        return R.layout.activity_web_view;
    }

    /**
     * Keeps navigation inside this WebView and post-processes each loaded page.
     */
    private class WebClient extends WebViewClient {
        /**
         * 在网页载入成功时调用
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // html加载完成之后，注入js使所有图片宽度自适应
            view.loadUrl("Javascript:var imgs = document.getElementsByTagName('img');"
                    + "for(var i = 0; i<imgs.length; i++){"
                    + "imgs[i].style.width = '100%';"
                    + "imgs[i].style.height = 'auto';"
                    + "}");
        }

        /**
         * Returning true tells WebView the app handled the URL. It does so by loading the URL
         * itself, so every link, whatever its scheme, stays in this view.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //这个方法的作用，是将网页内所有的点击事件交给WebView重新加载；
            //而不是跳到系统的浏览器中了。
            //返回值为true 指在本WebView中执行单击超链接内容，false跳出本程序何用默认浏览器跳转链接内容
            view.loadUrl(url);
            return true;
        }
        /**
         * Defers to WebViewClient's default handling of certificate errors, which cancels the
         * load.
         */
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
        }


    }
}
