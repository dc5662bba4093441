package com.handmark.pulltorefresh.library;

/**
 * Stand-in for Android-PullToRefresh: the label setters of a loading layout.
 */
public interface ILoadingLayout {

    /**
     * The library's interface also has setters for the last-updated label, loading drawable and
     * typeface.
     */
    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);
}
