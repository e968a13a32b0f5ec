/*
 * Callback fired when a share item is chosen, giving its platform and list position.
 */
package com.calrero.bh.open.listener;

import com.calrero.bh.open.PlatformType;

public interface ShareItemClickListener {
    void onShareItemClick(PlatformType share_media, int position);
}
