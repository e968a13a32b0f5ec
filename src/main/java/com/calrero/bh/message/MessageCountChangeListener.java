package com.calrero.bh.message;

/**
 * 类说明：消息总数变化接口
 */
public interface MessageCountChangeListener {
    /**
     * count is the total unread message count, delivered through the manager's handler.
     */
    void onMessageCountChange(int count);
}
