/*
 * A WebView that configures itself on construction (JavaScript, DOM storage, wide viewport, cache
 * mode picked by network state) unless shown in a layout editor. It reports scroll changes to an
 * optional listener and, when registered as a lifecycle observer, pauses, resumes and destroys
 * itself with its host. Its own DelegatingWebChromeClient stays installed, and clients set later
 * are stored as that client's delegate.
 */
package com.jalsario.business.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.jalsario.business.common.NetworkMonitor;

import app.ui.anim.DelegatingWebChromeClient;

public class CustomizationWebView extends WebView implements LifecycleObserver {
    public OnScrollChangedListener scrollCallback;
    /**
     * The chrome client actually installed on the WebView; other clients become its delegate.
     */
    public DelegatingWebChromeClient chromeClient;

    public interface OnScrollChangedListener {
        void onScrolled(int scrollX, int scrollY);
    }

    /** Constructor for CustomizationWebView.
     * @param context
     * @param attrs
     */
    public CustomizationWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In edit mode the settings stay at their defaults and chromeClient stays null, which
        // setWebChromeClient handles.
        if (isInEditMode()) {
            return;
        }
        WebSettings webSetting = getSettings();
        webSetting.setJavaScriptEnabled(true);
        // Alpha 1 out of 255 gives a black that is almost fully transparent.
        setBackgroundColor(Color.argb(1, 0, 0, 0));
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        webSetting.setDomStorageEnabled(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        if (NetworkMonitor.currentNetwork != null) {
            // -1 is WebSettings.LOAD_DEFAULT when NetworkMonitor has a current network; with none,
            // cached content is used before the network.
            webSetting.setCacheMode(-1);
        } else {
            webSetting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        webSetting.setDatabaseEnabled(true);
        webSetting.setAllowFileAccess(false);
        removeJavascriptInterface("searchBoxJavaBridge_");
        removeJavascriptInterface("accessibility");
        removeJavascriptInterface("accessibilityTraversal");
        this.chromeClient = new DelegatingWebChromeClient();
        super.setWebChromeClient(this.chromeClient);
    }

    public void setOnScrollChangedCallback(final OnScrollChangedListener callback) {
        this.scrollCallback = callback;
    }

    @Override // android.webkit.WebView, android.view.View
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        OnScrollChangedListener onScrollChangedListener = this.scrollCallback;
        if (onScrollChangedListener != null) {
            // Passes only the new scroll offsets; the old ones are dropped.
            onScrollChangedListener.onScrolled(l, t);
        }
    }

    /** Constructor for CustomizationWebView.
     * @param context
     */
    public CustomizationWebView(Context context) {
        this(context, (AttributeSet) null);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onActivityDestroy() {
        // The blank page and view removal come before destroy, since the WebView cannot be used
        // after destroy.
        loadUrl("about:blank");
        removeAllViews();
        destroy();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onActivityResume() {
        onResume();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onActivityPause() {
        onPause();
    }

    @Override // android.webkit.WebView
    public void setWebChromeClient(WebChromeClient client) {
        DelegatingWebChromeClient delegatingWebChromeClient = this.chromeClient;
        // chromeClient is null here when the constructor returned early in edit mode, so the
        // delegating client is installed on first use.
        if (delegatingWebChromeClient == null) {
            delegatingWebChromeClient = new DelegatingWebChromeClient();
            this.chromeClient = delegatingWebChromeClient;
            super.setWebChromeClient(delegatingWebChromeClient);
        }
        // The own client stays installed; other clients are forwarded to through it.
        if (client != delegatingWebChromeClient) {
            // Passing the view's own client back leaves the delegate as it was; passing null
            // clears it.
            delegatingWebChromeClient.delegate = client;
        }
    }
}
