/*
 * Adds nothing of its own; all behavior comes from WXCallbackActivity.
 */
package com.calrero.bh.wxapi;

import com.calrero.bh.open.weixin.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
