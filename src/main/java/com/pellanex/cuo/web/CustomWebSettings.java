/*
 * Turns on JavaScript and DOM storage for the WebView that AgentWeb hands in; all other settings
 * keep their defaults.
 */
package com.pellanex.cuo.web;

import android.webkit.WebSettings;
import android.webkit.WebView;

import com.just.agentweb.AgentWebSettings;

/**
 * 网页设置：JsObject 需要 JavaScript
 */
public class CustomWebSettings implements AgentWebSettings {

    @Override
    public void toSetting(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
    }
}
