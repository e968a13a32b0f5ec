/*
 * Base class for per-platform sign-on and sharing handlers. Every method has a default that does
 * nothing, so a subclass overrides only what its platform supports. onCreate receives the platform
 * configuration, and onActivityResult receives activity results passed to the handler.
 */
package com.calrero.bh.open;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calrero.bh.open.listener.AuthListener;
import com.calrero.bh.open.listener.ShareListener;
import com.calrero.bh.open.share_media.IShareMedia;

public abstract class SSOHandler {
    public void onCreate(Context context, PlatformConfig.Platform p){}
    public void authorize(Activity activity,AuthListener listener){}
    public void share(Activity activity, IShareMedia shareMedia,ShareListener listener){}
    public void onActivityResult(int requestCode, int resultCode, Intent data){}
    /**
     * Defaults to true, so a subclass that does not override it always reports the platform as
     * installed.
     */
    public boolean isInstall(Context context){
        return true;
    }
}
