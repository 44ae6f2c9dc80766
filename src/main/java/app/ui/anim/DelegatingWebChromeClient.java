/*
 * Lets a WebView keep one chrome client while the handler it forwards to can be swapped. Every
 * callback reads the public delegate field at call time, so setting or clearing it takes effect on
 * the next callback. Console messages are also logged here before being passed on, whichever
 * handler then answers them.
 */
package app.ui.anim;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Forwards WebChromeClient callbacks to an optional delegate. Callbacks that return a value use
 * the delegate's answer when one is set and the base answer otherwise. Void callbacks run the base
 * first and then the delegate, except onPermissionRequest, which runs the base only without a delegate.
 */
public class DelegatingWebChromeClient extends WebChromeClient {

    /**
     * Optional target for every forwarded callback; null means only the base WebChromeClient
     * behaviour runs.
     */
    public WebChromeClient delegate;

    @Override
    public Bitmap getDefaultVideoPoster() {
        return delegate != null ? delegate.getDefaultVideoPoster() : super.getDefaultVideoPoster();
    }

    @Override
    public View getVideoLoadingProgressView() {
        // The progress view comes from exactly one source; the base is not consulted when a
        // delegate is set.
        return delegate != null ? delegate.getVideoLoadingProgressView() : super.getVideoLoadingProgressView();
    }

    @Override
    public void getVisitedHistory(ValueCallback<String[]> callback) {
        // Base and delegate receive the same callback object, so the delegate can still answer it
        // after the base returns.
        super.getVisitedHistory(callback);
        if (delegate != null) {
            delegate.getVisitedHistory(callback);
        }

    }

    @Override
    public void onCloseWindow(WebView window) {
        super.onCloseWindow(window);
        if (delegate != null){
            delegate.onCloseWindow(window);
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Every console message is logged at error level as its text and source id joined by a
        // comma, whichever handler then decides the return value.
        Log.e("defaultWebChromeClient",consoleMessage.message()+","+consoleMessage.sourceId());
        return delegate != null ? delegate.onConsoleMessage(consoleMessage) : super.onConsoleMessage(consoleMessage);
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // When a delegate is set, its answer alone decides whether a new window is created, and
        // resultMsg is passed to it unchanged.
        return delegate != null ? delegate.onCreateWindow(view,isDialog,isUserGesture,resultMsg) : super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
    }

    @Override
    public void onGeolocationPermissionsHidePrompt() {
        super.onGeolocationPermissionsHidePrompt();
        if (delegate != null){
            delegate.onGeolocationPermissionsHidePrompt();
        }
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // The origin and callback reach the delegate unchanged after the base handler returns.
        super.onGeolocationPermissionsShowPrompt(origin, callback);
        if (delegate != null){
            delegate.onGeolocationPermissionsShowPrompt(origin,callback);
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        if (delegate != null){
            delegate.onHideCustomView();
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Only one handler runs for a JavaScript alert: the delegate when set, otherwise the base,
        // so the two never both see the JsResult.
        return delegate != null ? delegate.onJsAlert(view, url, message, result) : super.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
        // The delegate's return value is used when one is set; otherwise the base result is
        // returned.
        if (delegate != null){
            return delegate.onJsBeforeUnload(view, url, message, result);
        }
        return super.onJsBeforeUnload(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // As with onJsBeforeUnload, the delegate's answer is returned when one is set.
        if (delegate != null){
            return delegate.onJsConfirm(view, url, message, result);
        }
        return super.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
        // As with onJsBeforeUnload, the delegate's answer is returned when one is set.
        if (delegate != null){
            return delegate.onJsPrompt(view, url, message, defaultValue, result);
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onPermissionRequest(PermissionRequest request) {
        // Unlike the other void callbacks, this one skips the base handler when a delegate exists,
        // so the delegate alone decides whether to grant or deny the request.
        if (delegate != null){
            delegate.onPermissionRequest(request);
        } else {
            super.onPermissionRequest(request);
        }
    }

    @Override
    public void onPermissionRequestCanceled(PermissionRequest request) {
        // Cancellation still reaches the base first and then the delegate, even though
        // onPermissionRequest itself bypasses the base when a delegate is set.
        super.onPermissionRequestCanceled(request);
        if (delegate != null){
            delegate.onPermissionRequestCanceled(request);
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // Progress values are forwarded unchanged to both handlers, in that order.
        super.onProgressChanged(view, newProgress);
        if (delegate != null){
            delegate.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        super.onReceivedIcon(view, icon);
        if (delegate != null){
            delegate.onReceivedIcon(view, icon);
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        if (delegate != null){
            delegate.onReceivedTitle(view, title);
        }
    }

    @Override
    public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
        super.onReceivedTouchIconUrl(view, url, precomposed);
        if (delegate != null){
            delegate.onReceivedTouchIconUrl(view, url, precomposed);
        }
    }

    @Override
    public void onRequestFocus(WebView view) {
        super.onRequestFocus(view);
        if (delegate != null){
            delegate.onRequestFocus(view);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // Both handlers get the same view and callback, and onHideCustomView above uses the same
        // base-then-delegate order.
        super.onShowCustomView(view, callback);
        if (delegate != null){
            delegate.onShowCustomView(view, callback);
        }
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // The delegate's boolean is returned directly, and filePathCallback is passed to it
        // untouched.
        return delegate != null ? delegate.onShowFileChooser(webView, filePathCallback, fileChooserParams) : super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
    }
}
