/*
 * Static registry of share-platform credentials keyed by platform type, filled by the setters and
 * read by getPlatformConfig. Each public setter writes the same values under two types, so both
 * destinations of a platform find them.
 */
package com.calrero.bh.open;

import java.util.HashMap;
import java.util.Map;

/**
 * 各分享平台的应用参数，按 PlatformType 保存。QQ 与 QQ 空间共用一组，微信好友与朋友圈共用一组。
 */
public class PlatformConfig {

    private static final Map<PlatformType, Platform> configs = new HashMap<PlatformType, Platform>();

    public static class Platform {
        public final PlatformType type;
        public String appId;
        public String appKey;

        public Platform(PlatformType type) {
            this.type = type;
        }
    }

    public static void setQQ(String appId) {
        set(PlatformType.QQ, appId, null);
        set(PlatformType.QZONE, appId, null);
    }

    public static void setWeixin(String appId, String secret) {
        set(PlatformType.WEIXIN, appId, secret);
        set(PlatformType.WEIXIN_CIRCLE, appId, secret);
    }

    /**
     * 未配置过的平台返回 null。
     */
    public static Platform getPlatformConfig(PlatformType type) {
        return configs.get(type);
    }

    /**
     * Replaces any earlier entry for the type with a new Platform; QQ entries carry a null appKey.
     */
    private static void set(PlatformType type, String appId, String appKey) {
        Platform platform = new Platform(type);
        platform.appId = appId;
        platform.appKey = appKey;
        configs.put(type, platform);
    }
}
