// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), which no registry serves: a chat message
// held in memory (attributes, status, read/unread flags).
package com.hyphenate.chat;

import com.hyphenate.EMCallBack;
import com.hyphenate.exceptions.HyphenateException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EMMessage {

    /**
     * Only text and image types exist in this stub, while the SDK's Type also has voice, video,
     * location, file and command messages.
     */
    public enum Type {TXT, IMAGE}

    public enum Direct {SEND, RECEIVE}

    public enum Status {SUCCESS, FAIL, INPROGRESS, CREATE}

    /** Code of the exception thrown for a missing or mistyped attribute. */
    private static final int ATTRIBUTE_ERROR = 1;

    private final String msgId = UUID.randomUUID().toString().replace("-", "");
    private final Type type;
    private final Direct direct;
    private String from;
    private String to;
    private long msgTime = System.currentTimeMillis();
    private Status status = Status.CREATE;
    private boolean acked;
    private boolean unread;
    private EMMessageBody body;
    private EMCallBack statusCallback;
    private final Map<String, Object> attributes = new HashMap<String, Object>();

    private EMMessage(Type type, Direct direct) {
        this.type = type;
        this.direct = direct;
    }

    private static EMMessage createSendMessage(Type type, String to) {
        EMMessage message = new EMMessage(type, Direct.SEND);
        message.from = EMClient.getInstance().getCurrentUser();
        message.to = to;
        return message;
    }

    public static EMMessage createTxtSendMessage(String content, String toUsername) {
        EMMessage message = createSendMessage(Type.TXT, toUsername);
        message.body = new EMTextMessageBody(content);
        return message;
    }

    /** Null when the file does not exist, as with the real SDK. */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String toUsername) {
        // sendOriginalImage is ignored in this stub, while in the SDK it decides whether the full
        // image or a compressed copy is sent.
        File file = new File(filePath);
        if (!file.exists()) {
            return null;
        }
        EMMessage message = createSendMessage(Type.IMAGE, toUsername);
        message.body = new EMImageMessageBody(file);
        return message;
    }

    /**
     * Stand-in peer side: builds a message received from {@code from} for the signed-in user; give
     * it a body with addBody and hand it to EMChatManager.deliverIncoming.
     */
    public static EMMessage createReceiveMessage(Type type, String from) {
        // The SDK's createReceiveMessage takes only the type, while this one also sets the sender
        // and makes the signed-in user the recipient.
        EMMessage message = new EMMessage(type, Direct.RECEIVE);
        message.from = from;
        message.to = EMClient.getInstance().getCurrentUser();
        return message;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public void setTo(String to) {
        this.to = to;
    }

    /** The peer of the conversation this message belongs to. */
    String conversationId() {
        return direct == Direct.SEND ? to : from;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public Status status() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /** True once the peer has sent a read ack for this message. */
    public boolean isAcked() {
        return acked;
    }

    void setAcked(boolean acked) {
        this.acked = acked;
    }

    /**
     * This is package-private in the stub, while the SDK's isUnread is public, so code outside
     * this package cannot read the flag.
     */
    boolean isUnread() {
        return unread;
    }

    void setUnread(boolean unread) {
        this.unread = unread;
    }

    public void setMessageStatusCallback(EMCallBack callback) {
        statusCallback = callback;
    }

    EMCallBack getMessageStatusCallback() {
        return statusCallback;
    }

    public void setAttribute(String key, int value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, String value) {
        attributes.put(key, value);
    }

    public void setAttribute(String key, JSONObject value) {
        attributes.put(key, value);
    }

    public int getIntAttribute(String key) throws HyphenateException {
        Object value = attribute(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        throw new HyphenateException(ATTRIBUTE_ERROR, "attribute " + key + " is not an int");
    }

    /** A JSONObject attribute reads back as its JSON text. */
    public String getStringAttribute(String key) throws HyphenateException {
        Object value = attribute(key);
        if (value instanceof String || value instanceof JSONObject) {
            return value.toString();
        }
        throw new HyphenateException(ATTRIBUTE_ERROR, "attribute " + key + " is not a string");
    }

    /** A String attribute holding JSON text reads back as a JSONObject. */
    public JSONObject getJSONObjectAttribute(String key) throws HyphenateException {
        Object value = attribute(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            try {
                return new JSONObject((String) value);
            } catch (JSONException e) {
                throw new HyphenateException(ATTRIBUTE_ERROR, "attribute " + key + " is not a JSON object");
            }
        }
        throw new HyphenateException(ATTRIBUTE_ERROR, "attribute " + key + " is not a JSON object");
    }

    private Object attribute(String key) throws HyphenateException {
        Object value = attributes.get(key);
        if (value == null) {
            throw new HyphenateException(ATTRIBUTE_ERROR, "attribute " + key + " not found");
        }
        return value;
    }
}
