/*
 * Stand-in for the AgentWeb library: the web view that scrolls with the app bar.
 */
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

public class NestedScrollAgentWebView extends WebView {

    public NestedScrollAgentWebView(Context context) {
        super(context);
    }
}
