/*
 * Stand-in for the AgentWeb library: the settings that AgentWeb applies to its web view.
 */
package com.just.agentweb;

import android.webkit.WebView;

public interface AgentWebSettings {

    void toSetting(WebView webView);
}
