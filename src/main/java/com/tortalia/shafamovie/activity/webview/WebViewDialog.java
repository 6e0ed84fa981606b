/*
 * Shows web content in a full-screen dialog, loaded either from a URL or from an HTML string. The
 * constructor sets up the WebView with JavaScript and UTF-8 text, and attaches a WebViewClient.
 * That client shows and runs the animated loading indicator when a page starts, and hides and
 * pauses it when the page finishes. Dismissing the dialog also stops any loading still in
 * progress.
 */
package com.tortalia.shafamovie.activity.webview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tortalia.shafamovie.R;

public class WebViewDialog extends Dialog {

    private WebView mWeb;
    private GifView mLoadingImg;

    /**
     * Used both as the WebView's default text encoding and as the encoding passed to
     * loadDataWithBaseURL.
     */
    private String encoding = "UTF-8";
    private String mimeType = "text/html";

    public WebViewDialog(Context context) {
        this(context, null);
    }

    public WebViewDialog(Context context, final DialogInterface.OnClickListener onKeyClickListener) {
        super(context, R.style.Dialog_Fullscreen);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.webview);
        mWeb = (WebView) findViewById(R.id.ads_webview);
        mLoadingImg = (GifView) findViewById(R.id.gif1);
        mLoadingImg.setMovieResource(R.raw.loading2);
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.getSettings().setDefaultTextEncodingName(encoding);
        mWeb.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The indicator is paused as well as hidden, so the animation does not keep
                // running after the page has loaded.
                mLoadingImg.setVisibility(View.GONE);
                mLoadingImg.setPaused(true);
            }
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mLoadingImg.setVisibility(View.VISIBLE);
                mLoadingImg.setPaused(false);
            }
        });
    }

    public void showByUrl(String url) {
        show();
        // A fully transparent background (alpha 0) lets the dialog's own background show behind
        // the page.
        mWeb.setBackgroundColor(0x00000000);
        mWeb.requestFocus();
        mWeb.loadUrl(url);
    }

    public void showByHtmlCode(String htmlText) {
        show();
        mWeb.setBackgroundColor(0x00000000);
        mWeb.requestFocus();
        // With a null base URL, the WebView treats the HTML as coming from about:blank.
        mWeb.loadDataWithBaseURL(null, htmlText, mimeType, encoding, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Loading is stopped after the dialog closes, so a page that is still loading does not
        // keep going in a hidden WebView.
        mWeb.stopLoading();
    }
}
