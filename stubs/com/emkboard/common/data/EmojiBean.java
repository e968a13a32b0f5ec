// Stand-in for the emoticon keyboard library (com.emkboard), which no registry serves: one emoji.
package com.emkboard.common.data;

public class EmojiBean {
    public String emoji;

    public EmojiBean(String emoji) {
        this.emoji = emoji;
    }
}
