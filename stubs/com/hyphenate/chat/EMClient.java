// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), which no registry serves: the client.
// Sign-in is local: any non-empty name and password sign in; no server is contacted. Callbacks and
// connection events run synchronously on the calling thread.
package com.hyphenate.chat;

import android.content.Context;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final String TAG = "EMClient";
    /** Error codes of the SDK for an empty name / password. */
    private static final int INVALID_USER_NAME = 101;
    private static final int INVALID_PASSWORD = 102;
    /** Error code of the SDK when its server cannot be reached. */
    private static final int SERVER_NOT_REACHABLE = 300;
    /** onDisconnected code used when the app signs out. */
    private static final int LOGGED_OUT = 0;

    private static final EMClient instance = new EMClient();

    private final EMChatManager chatManager = new EMChatManager();
    private final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private volatile String currentUser;
    private Context context;
    private EMOptions options;
    private boolean debugMode;
    private int failingLogins;

    private EMClient() {
    }

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * The options are stored but never read here; the SDK applies them, for example signing the
     * last user back in at start-up when autoLogin is set.
     */
    public void init(Context context, EMOptions options) {
        this.context = context.getApplicationContext();
        this.options = options;
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    /** Null while nobody is signed in. */
    public String getCurrentUser() {
        return currentUser;
    }

    public void login(String userName, String password, EMCallBack callback) {
        if (userName == null || userName.isEmpty()) {
            callback.onError(INVALID_USER_NAME, "user name is empty");
            return;
        }
        if (password == null || password.isEmpty()) {
            callback.onError(INVALID_PASSWORD, "password is empty");
            return;
        }
        if (failingLogins > 0) {
            failingLogins--;
            callback.onError(SERVER_NOT_REACHABLE, "server not reachable");
            return;
        }
        if (!userName.equals(currentUser)) {
            chatManager.clearMemory();
        }
        currentUser = userName;
        if (debugMode) {
            Log.d(TAG, "signed in as " + userName);
        }
        callback.onSuccess();
        for (EMConnectionListener listener : connectionListeners) {
            listener.onConnected();
        }
    }

    public void logout(boolean unbindToken) {
        if (currentUser == null) {
            return;
        }
        if (debugMode) {
            Log.d(TAG, "signed out " + currentUser + ", unbind push token: " + unbindToken);
        }
        currentUser = null;
        chatManager.clearMemory();
        for (EMConnectionListener listener : connectionListeners) {
            listener.onDisconnected(LOGGED_OUT);
        }
    }

    public void addConnectionListener(EMConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(EMConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    // ===== Stand-in server side (used by tests; the real SDK's sign-in fails when its server is away) =====

    /** The next count sign-ins fail as if the chat server could not be reached. */
    public void failNextLogins(int count) {
        failingLogins = count;
    }
}
