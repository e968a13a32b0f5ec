/*
 * Plain data holder for a push message: an id, the fields tl and mc, and a nested CB block with
 * more values. The toString methods build short summaries for logging.
 */
package com.calrero.bh.model;

/**
 * Model for push msg
 * 
 */
public class PushMsgModel {

    public String msgid;

    public String tl;

    public String mc;

    /**
     * Appears as _additonParam in the outer toString.
     */
    public CB cb;

    public static class CB {
        public int    mt;

        public String uid;

        public String uk;

        public String icon;

        public int    tc;

        public String resId;

        public String url;

        @Override
        public String toString() {
            // Lists only mt, uid, uk and icon; tc, resId and url are left out of the summary.
            return "CB [mt=" + mt + ", uid=" + uid + ", uk=" + uk + ", icon=" + icon + "]";
        }
    }

    @Override
    public String toString() {
        return "PushMsg [tl=" + tl + ", mc=" + mc + ", msgid=" + msgid + ", _additonParam=" + cb
                + "]";
    }
}
