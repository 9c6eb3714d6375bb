/*
 * Adds a thin loading bar to a WebView. A ProgressView child is placed at the top, and the chrome
 * client feeds it each progress value and hides it at 100. The view client hides it again when a
 * page finishes and then notifies the optional listener.
 */
package com.melvozo.frame.qseven.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView with a ProgressView bar along its top edge while a page loads, and a listener for the
 * end of each load. JavaScript is on, for the pages' script callbacks.
 */
public class ProgressWebView extends WebView {

    public interface OnPageFinishedListener {
        void onPageFinished();
    }

    private final ProgressView progressView;
    private OnPageFinishedListener onPageFinishedListener;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        progressView = new ProgressView(context);
        // These are WebView's absolute-layout params: full width, 8 px tall, at x 0 and y 0, so
        // the bar sits over the top edge of the page.
        addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, 8, 0, 0));
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressView.setProgress(newProgress);
                // The bar shows only while progress is under 100, so a new load brings it back.
                progressView.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The bar is also hidden here whatever the last reported progress was.
                progressView.setVisibility(View.GONE);
                // The listener is read when each page finishes, so it can be set or replaced at
                // any time after construction.
                if (onPageFinishedListener != null) {
                    onPageFinishedListener.onPageFinished();
                }
            }
        });
    }

    public void setOnPageFinishedListener(OnPageFinishedListener listener) {
        onPageFinishedListener = listener;
    }
}
