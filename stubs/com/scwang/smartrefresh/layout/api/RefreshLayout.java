// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh), not served by Maven: the layout handed to the
// refresh and load-more listeners.
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();
}
