/*
 * Names the social platforms used by the auth and share callbacks, with OTHER for anything else.
 */
package com.calrero.bh.open;

public enum PlatformType {
    WEIXIN,WEIXIN_CIRCLE,QQ,QZONE,OTHER
}
