// Stand-in for the Hyphenate chat SDK (com.hyphenate), which no registry serves: connection listener.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int errorCode);
}
