/*
 * Callback for an authorization attempt. It reports completion with string key-value data, an
 * error message or cancellation, each tagged with the platform.
 */
package com.calrero.bh.open.listener;

import com.calrero.bh.open.PlatformType;

import java.util.Map;

public interface AuthListener {
    void onComplete(PlatformType type, Map<String, String> data);

    void onError(PlatformType type, String message);

    void onCancel(PlatformType type);
}
