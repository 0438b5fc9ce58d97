/*
 * Stand-in for the AgentWeb library: asked before a page's request for the device's location is granted;
 * false lets it through.
 */
package com.just.agentweb;

public interface PermissionInterceptor {

    boolean intercept(String url, String[] permissions, String action);
}
