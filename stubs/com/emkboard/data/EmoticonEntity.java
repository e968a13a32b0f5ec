// Stand-in for the emoticon keyboard library (com.emkboard), which no registry serves: a text emoticon.
package com.emkboard.data;

public class EmoticonEntity {
    private String content;

    public EmoticonEntity(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
