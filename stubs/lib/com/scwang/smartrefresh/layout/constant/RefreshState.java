// Stand-in for SmartRefreshLayout 1.x's RefreshState (not served by any registry): only the states this app reads.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    Refreshing
}
