// Stand-in for AgentWeb (not served by any registry): only the members this app calls.
package com.just.agentweb;

/** Passes the activity's lifecycle on to the WebView. */
public interface WebLifeCycle {

    void onResume();

    void onPause();

    void onDestroy();
}
