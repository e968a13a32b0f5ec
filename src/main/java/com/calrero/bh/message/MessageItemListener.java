package com.calrero.bh.message;

import com.hyphenate.chat.EMConversation;

/**
 * 类说明：各个消息item变化接口
 */
public interface MessageItemListener {
    /**
     * addItem receives a conversation that has just received or sent a message.
     */
    public void addItem(EMConversation conversation);
    void onItemOpen();
}
