// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), which no registry serves: keeps each
// signed-in user's conversations in memory (standing for the SDK's local DB) and "sends" by storing.
// There is no chat server: incoming messages and read acks come only through the marked peer-side
// entries at the bottom. Callbacks run synchronously on the calling thread.
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    /** Error code reported when sending without a signed-in user (USER_NOT_LOGIN in the SDK). */
    private static final int USER_NOT_LOGIN = 201;

    /** Every user's conversations by peer name: what the SDK keeps in its local DB. */
    private final Map<String, Map<String, EMConversation>> stored = new HashMap<String, Map<String, EMConversation>>();
    /** The signed-in user's conversations loaded into memory. */
    private final Map<String, EMConversation> loaded = new LinkedHashMap<String, EMConversation>();
    private final List<EMMessageListener> messageListeners = new CopyOnWriteArrayList<EMMessageListener>();

    EMChatManager() {
    }

    private Map<String, EMConversation> stored() {
        String user = EMClient.getInstance().getCurrentUser();
        String key = user == null ? "" : user;
        Map<String, EMConversation> map = stored.get(key);
        if (map == null) {
            map = new LinkedHashMap<String, EMConversation>();
            stored.put(key, map);
        }
        return map;
    }

    /** Sign-out (or a change of user) empties memory; stored conversations stay. */
    synchronized void clearMemory() {
        loaded.clear();
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !messageListeners.contains(listener)) {
            messageListeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        messageListeners.remove(listener);
    }

    public synchronized void loadAllConversations() {
        for (EMConversation conversation : stored().values()) {
            if (!loaded.containsKey(conversation.getUserName())) {
                conversation.loadLatest();
                loaded.put(conversation.getUserName(), conversation);
            }
        }
    }

    public synchronized Map<String, EMConversation> getAllConversations() {
        return new LinkedHashMap<String, EMConversation>(loaded);
    }

    /** The conversation with the peer, loaded on demand; null when there is none. */
    public synchronized EMConversation getConversation(String username) {
        EMConversation conversation = loaded.get(username);
        if (conversation == null) {
            conversation = stored().get(username);
            if (conversation != null) {
                conversation.loadLatest();
                loaded.put(username, conversation);
            }
        }
        return conversation;
    }

    private synchronized EMConversation conversationFor(EMMessage message) {
        String peer = message.conversationId();
        EMConversation conversation = getConversation(peer);
        if (conversation == null) {
            conversation = new EMConversation(peer);
            stored().put(peer, conversation);
            loaded.put(peer, conversation);
        }
        return conversation;
    }

    /** Removes it from memory, and from the stored ones too when deleteMessages is true. */
    public synchronized boolean deleteConversation(String username, boolean deleteMessages) {
        boolean found = loaded.remove(username) != null;
        if (deleteMessages) {
            found |= stored().remove(username) != null;
        }
        return found;
    }

    public synchronized int getUnreadMsgsCount() {
        int count = 0;
        for (EMConversation conversation : stored().values()) {
            count += conversation.getUnreadMsgCount();
        }
        return count;
    }

    public synchronized void markAllConversationsAsRead() {
        for (EMConversation conversation : stored().values()) {
            conversation.markAllMessagesAsRead();
        }
    }

    /** Stores the message without sending it. */
    public void saveMessage(EMMessage message) {
        conversationFor(message).insert(message);
    }

    public boolean updateMessage(EMMessage message) {
        EMConversation conversation = getConversation(message.conversationId());
        return conversation != null && conversation.update(message);
    }

    /**
     * Stores the message and, with a user signed in, marks it SUCCESS (the stand-in server accepts
     * every message); without one it fails. The message's status callback hears the outcome.
     */
    public void sendMessage(EMMessage message) {
        message.setUnread(false);
        conversationFor(message).insert(message);
        EMCallBack callback = message.getMessageStatusCallback();
        if (EMClient.getInstance().getCurrentUser() == null) {
            message.setStatus(EMMessage.Status.FAIL);
            if (callback != null) {
                callback.onError(USER_NOT_LOGIN, "not logged in");
            }
            return;
        }
        // The SDK reports INPROGRESS first, sends in the background and calls back later on
        // another thread. Here the status goes straight to SUCCESS before sendMessage returns.
        message.setStatus(EMMessage.Status.SUCCESS);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    // ===== Stand-in peer side (used by tests; the real SDK gets these from its server) =====

    /**
     * Delivers a message from a peer (built with EMMessage.createReceiveMessage): stores it unread in
     * the conversation with its sender, then tells the message listeners.
     */
    public void deliverIncoming(EMMessage message) {
        message.setUnread(true);
        message.setStatus(EMMessage.Status.SUCCESS);
        conversationFor(message).insert(message);
        List<EMMessage> list = new ArrayList<EMMessage>(Collections.singletonList(message));
        for (EMMessageListener listener : messageListeners) {
            listener.onMessageReceived(list);
        }
    }
}
