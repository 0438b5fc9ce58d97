/*
 * Stand-in for the AgentWeb library, which no registry reachable here serves: only the members that the
 * app calls, working on the given WebView. One class serves the builder chain and each holder it hands out.
 */
package com.just.agentweb;

import android.Manifest;
import android.app.Activity;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AgentWeb {

    private WebView webView;
    private ViewGroup parent;
    private int index;
    private ViewGroup.LayoutParams layoutParams;
    private PermissionInterceptor permissionInterceptor;

    public static AgentWeb with(Activity activity) {
        return new AgentWeb();
    }

    public AgentWeb setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
        this.parent = parent;
        this.index = index;
        this.layoutParams = layoutParams;
        return this;
    }

    /** The stand-in shows no progress indicator. */
    public AgentWeb useDefaultIndicator() {
        return this;
    }

    /** The web view, set before the calls below (in the order the app makes them), which apply to it. */
    public AgentWeb setWebView(WebView webView) {
        this.webView = webView;
        return this;
    }

    public AgentWeb setAgentWebWebSettings(AgentWebSettings settings) {
        settings.toSetting(webView);
        return this;
    }

    /** The app's client gets each call it overrides; the page's location requests go to the PermissionInterceptor. */
    public AgentWeb setWebChromeClient(final WebChromeClient chromeClient) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                chromeClient.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                chromeClient.onReceivedTitle(view, title);
            }

            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
                return chromeClient.onShowFileChooser(view, callback, params);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                boolean intercepted = permissionInterceptor != null && permissionInterceptor.intercept(
                        origin, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, "Location");
                callback.invoke(origin, !intercepted, false);
            }
        });
        return this;
    }

    public AgentWeb setWebViewClient(WebViewClient viewClient) {
        webView.setWebViewClient(viewClient);
        return this;
    }

    public AgentWeb setPermissionInterceptor(PermissionInterceptor permissionInterceptor) {
        this.permissionInterceptor = permissionInterceptor;
        return this;
    }

    /** Other apps are opened by the app's own WebViewClient. */
    public AgentWeb setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
        return this;
    }

    public AgentWeb createAgentWeb() {
        parent.addView(webView, index, layoutParams);
        return this;
    }

    public AgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        webView.loadUrl(url);
        return this;
    }

    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public boolean handleKeyEvent(int keyCode, KeyEvent event) {
        return keyCode == KeyEvent.KEYCODE_BACK && back();
    }

    public AgentWeb getJsInterfaceHolder() {
        return this;
    }

    public void addJavaObject(String name, Object object) {
        webView.addJavascriptInterface(object, name);
    }

    public AgentWeb getWebCreator() {
        return this;
    }

    public WebView getWebView() {
        return webView;
    }

    public AgentWeb getUrlLoader() {
        return this;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public AgentWeb getJsAccessEntrace() {
        return this;
    }

    /** Runs method('param', ...) in the page. */
    public void quickCallJs(String method, String... params) {
        webView.evaluateJavascript(method + "('" + String.join("','", params) + "')", null);
    }

    public AgentWeb getWebLifeCycle() {
        return this;
    }

    public void onPause() {
        webView.onPause();
    }

    public void onResume() {
        webView.onResume();
    }

    public void onDestroy() {
        webView.destroy();
    }
}
