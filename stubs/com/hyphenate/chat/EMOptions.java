// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), which no registry serves: client options.
package com.hyphenate.chat;

public class EMOptions {
    private boolean acceptInvitationAlways = true;
    private boolean autoLogin = true;

    public void setAcceptInvitationAlways(boolean value) {
        acceptInvitationAlways = value;
    }


    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

}
