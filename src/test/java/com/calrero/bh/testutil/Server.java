package com.calrero.bh.testutil;

import backend.BackendServer;

/** The one backend stand-in of the test JVM, shared by every Robolectric sandbox. */
public final class Server {
    private static BackendServer server;

    private Server() {
    }

    public static synchronized BackendServer get() {
        if (server == null) {
            // Port 0 takes a free port; the base url is published before any caller gets the
            // server.
            server = BackendServer.start(0);
            System.setProperty("bh.api", server.getBaseUrl());
        }
        return server;
    }
}
