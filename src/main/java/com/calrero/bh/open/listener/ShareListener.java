/*
 * Callback for a share attempt, reporting completion, an error message or cancellation for a
 * platform.
 */
package com.calrero.bh.open.listener;

import com.calrero.bh.open.PlatformType;

public interface ShareListener {
    void onComplete(PlatformType type);

    void onError(PlatformType type, String message);

    void onCancel(PlatformType type);
}
