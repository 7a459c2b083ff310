// Stand-in for AgentWeb (not served by any registry): only the members this app calls.
package com.just.agentweb;

/** Adds Java objects that the page's JavaScript can call. */
public interface JsInterfaceHolder {

    JsInterfaceHolder addJavaObject(String name, Object object);
}
