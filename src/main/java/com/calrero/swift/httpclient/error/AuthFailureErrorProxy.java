package com.calrero.swift.httpclient.error;

import android.content.Intent;

/**
 * <p> 未验证的错误代理
 */
public class AuthFailureErrorProxy extends HttpErrorProxy{
    /** An intent for the user to resolve the authentication failure */
    private Intent mResolutionIntent;

    /**
     * Constructs an AuthFailureErrorProxy with a given resolution intent.
     */
    public AuthFailureErrorProxy(Intent intent) {
        // Only this constructor sets an intent; all others leave it null and so keep the default
        // message.
        mResolutionIntent = intent;
    }

    /**
     * Construct an AuthFailureErrorProxy with no associated resolution intent.
     */
    public AuthFailureErrorProxy(){
        super();
    }

    /**
     * Construct an AuthFailureErrorProxy with the given msgcode.
     */
    public AuthFailureErrorProxy(int msgcode){
        super(msgcode);
    }

    /**
     * Construct an AuthFailureErrorProxy from the given network response.
     */
    public AuthFailureErrorProxy(NetworkResponseProxy response){
        super(response);
    }

    /**
     * These overloads carry a message, cause or code but no intent, so getMessage returns the
     * given message.
     */
    public AuthFailureErrorProxy(String exceptionMessage){
        super(exceptionMessage);
    }

    public AuthFailureErrorProxy(String exceptionMessage, Exception reason){
        super(exceptionMessage, reason);
    }

    public AuthFailureErrorProxy(String exceptionMessage, int msgcode){
        super(exceptionMessage, msgcode);
    }

    /**
     * An intent for the user to resolve the authentication failure.
     */
    public Intent getResolutionIntent(){
        return mResolutionIntent;
    }

    @Override
    public String getMessage(){
        // A non-null resolution intent replaces any message given to the superclass with a fixed
        // credential prompt.
        if (mResolutionIntent != null) {
            return "User needs to (re)enter credentials.";
        }

        return super.getMessage();
    }


}
