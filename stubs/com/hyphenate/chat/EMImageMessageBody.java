// Stand-in for the Hyphenate chat SDK (com.hyphenate.chat), which no registry serves: image body.
// A sent image keeps its local file path; a received one carries the thumbnail url the peer side set.
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {
    private String localUrl;
    /**
     * This stays null for a sent image here; the SDK sets it once the upload is done.
     */
    private String thumbnailUrl;

    public EMImageMessageBody(File imageFile) {
        localUrl = imageFile.getAbsolutePath();
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }
}
