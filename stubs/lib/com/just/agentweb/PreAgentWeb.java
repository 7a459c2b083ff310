// Stand-in for AgentWeb (not served by any registry): only the members this app calls.
package com.just.agentweb;

/** A built AgentWeb that has not loaded its first page yet. */
public class PreAgentWeb {

    private final AgentWeb agentWeb;

    PreAgentWeb(AgentWeb agentWeb) {
        this.agentWeb = agentWeb;
    }

    public PreAgentWeb ready() {
        return this;
    }

    public AgentWeb go(String url) {
        agentWeb.getUrlLoader().loadUrl(url);
        return agentWeb;
    }
}
