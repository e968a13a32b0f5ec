package com.calrero.bh.message;

import com.hyphenate.chat.EMConversation;
import com.calrero.bh.net.result.UserSimpleInfo;

/**
 * 类说明：会话信息，用于对会话按照最后时间排序
 */
public class ConversationInfo implements Comparable<ConversationInfo> {

    public EMConversation conversation;
    public UserSimpleInfo userSimpleInfo;
    public long lastTime;

    @Override
    public int compareTo(ConversationInfo another) {

        // Newest first: a larger lastTime sorts earlier, so 200 comes before 100, and equal times
        // compare as 0.
        return lastTime == another.lastTime ? 0 : lastTime < another.lastTime ? 1 : -1;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ConversationInfo that = (ConversationInfo) o;
        // Equality and hashCode use only the conversation user name, and two null conversations
        // are equal; lastTime and userSimpleInfo are ignored.
        if (conversation != null){
            return that.conversation != null && conversation.getUserName().equals(that.conversation.getUserName());
        }else if(that.conversation != null){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return conversation != null ? conversation.getUserName().hashCode() : 0;
    }
}
