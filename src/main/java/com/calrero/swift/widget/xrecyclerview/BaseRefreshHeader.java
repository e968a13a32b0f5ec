package com.calrero.swift.widget.xrecyclerview;

/**
 * refresh header that implement this can use as refresh header
 */
interface BaseRefreshHeader {

    /**
     * refresh state : normal
     */
    int STATE_NORMAL = 0;
    /**
     * refresh state : release to refresh
     */
    int STATE_RELEASE_TO_REFRESH = 1;
    /**
     * refresh state : refreshing
     */
    int STATE_REFRESHING = 2;
    /**
     * refresh state : done
     */
    int STATE_DONE = 3;

    /**
     * receive move events
     *
     * @param delta delta between down y coordinate and current event y coordinate
     */
    void onMove(float delta);

    /**
     * release
     *
     * @return whether the release was handled
     */
    boolean releaseAction();

    /**
     * refresh complete
     */
    void refreshComplete();
}
