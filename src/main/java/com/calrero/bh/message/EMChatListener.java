package com.calrero.bh.message;

import com.hyphenate.chat.EMMessage;

/**
 * newMsg returns true when the open chat takes the message; MessageManager then marks it read.
 */
public interface EMChatListener {
    boolean isChatInBackground();

    boolean newMsg(EMMessage message);

    void msgRead(EMMessage message);
}
