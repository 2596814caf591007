package com.fenrevex.friendshop.view.pulltorefresh;

/**
 * PullToRefreshLayout 里可拉动的内容: 告诉外层此刻能否下拉刷新、上拉加载。
 * 不实现它的内容按能否继续滚动来判断。
 */
public interface Pullable {

    /** 内容已滚到顶部, 可以下拉刷新。 */
    boolean canPullDown();

    /** 内容已滚到底部, 可以上拉加载更多。 */
    boolean canPullUp();
}
