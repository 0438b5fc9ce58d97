/*
 * Stand-in for the AgentWeb library: the ways of opening another app's page.
 */
package com.just.agentweb;

public class DefaultWebClient {

    public enum OpenOtherPageWays {
        ASK
    }
}
