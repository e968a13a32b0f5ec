// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), which no registry serves: a conversation
// with one peer. All its messages (the "DB") are kept oldest first; getAllMessages returns the part
// loaded into memory, which loadMoreMsgFromDB extends backwards page by page.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    /** How many of the latest messages are in memory when the conversation is loaded. */
    static final int LOAD_COUNT = 20;

    private final String userName;
    /**
     * These are kept only in memory and are lost when the process ends, unlike the SDK, which
     * stores messages in a local database.
     */
    private final List<EMMessage> messages = new ArrayList<EMMessage>();
    private int firstLoaded;

    EMConversation(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    /** Called when the conversation is brought into memory: only the latest messages are loaded. */
    synchronized void loadLatest() {
        firstLoaded = Math.max(0, messages.size() - LOAD_COUNT);
    }

    /** Stores the message in time order; a message already stored under its id is kept once. */
    synchronized void insert(EMMessage message) {
        int old = indexOf(message.getMsgId());
        if (old >= 0) {
            messages.set(old, message);
            return;
        }
        int i = messages.size();
        while (i > 0 && messages.get(i - 1).getMsgTime() > message.getMsgTime()) {
            i--;
        }
        messages.add(i, message);
        if (i < firstLoaded) {
            firstLoaded++;
        }
    }

    synchronized boolean update(EMMessage message) {
        int i = indexOf(message.getMsgId());
        if (i < 0) {
            return false;
        }
        messages.set(i, message);
        return true;
    }

    synchronized boolean isEmpty() {
        return messages.isEmpty();
    }

    private int indexOf(String msgId) {
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                return i;
            }
        }
        return -1;
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<EMMessage>(messages.subList(firstLoaded, messages.size()));
    }

    /** Up to pageSize messages older than startMsgId, oldest first; they join the loaded ones. */
    public synchronized List<EMMessage> loadMoreMsgFromDB(String startMsgId, int pageSize) {
        int end = startMsgId == null ? messages.size() : indexOf(startMsgId);
        if (end < 0) {
            return new ArrayList<EMMessage>();
        }
        int start = Math.max(0, end - pageSize);
        firstLoaded = Math.min(firstLoaded, start);
        return new ArrayList<EMMessage>(messages.subList(start, end));
    }

    public synchronized void removeMessage(String msgId) {
        int i = indexOf(msgId);
        if (i >= 0) {
            messages.remove(i);
            if (i < firstLoaded) {
                firstLoaded--;
            }
        }
    }

    public synchronized int getUnreadMsgCount() {
        int count = 0;
        for (EMMessage message : messages) {
            if (message.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public synchronized void markAllMessagesAsRead() {
        for (EMMessage message : messages) {
            message.setUnread(false);
        }
    }

    public synchronized void markMessageAsRead(String msgId) {
        int i = indexOf(msgId);
        if (i >= 0) {
            messages.get(i).setUnread(false);
        }
    }
}
