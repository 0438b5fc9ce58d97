/*
 * Stand-in for the AgentWeb library: its debug switch.
 */
package com.just.agentweb;

import android.webkit.WebView;

public class AgentWebConfig {

    public static void debug() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
