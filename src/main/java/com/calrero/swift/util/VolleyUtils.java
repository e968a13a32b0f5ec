/*
 * Holds process-wide Volley request queues: a general queue and a separate one built on
 * MultiPartStack, both created on first use. getInstance stores a context in a static field that
 * both queue builders read, so it must be called before either getter.
 */
package com.calrero.swift.util;

import android.app.Activity;
import android.app.Service;
import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.calrero.swift.httpclient.inters.impl.BaseHttpClient;
import com.calrero.swift.httpclient.inters.impl.OkHttpStack;
import com.calrero.swift.httpclient.inters.impl.RequestHttpClientEmun;

public class VolleyUtils {

    private final String TAG = VolleyUtils.class.getSimpleName();

    // Global request queue
    private RequestQueue mRequestQueue;

    // Global request queue for Multi Part file/image upload
    private RequestQueue mMultiPartRequestQueue;

    // private constructor to prevent external instantiate
    private VolleyUtils() {

    }

    // Inner Class to create singleton instance
    static class HolderClass {
        /**
         * Created when HolderClass is first loaded, on the first getInstance call; class
         * initialization yields a single instance.
         */
        private static VolleyUtils instance = new VolleyUtils();
    }

    // Returns the singleton instance and remembers the context
    public static VolleyUtils getInstance(Context context) {

        // Activities and services are replaced by their application context so the static field
        // does not keep a component alive; any other context is stored as given, and each call
        // overwrites the last.
        if (context instanceof Activity || context instanceof Service)
            mContext = context.getApplicationContext();
        else
            mContext = context;

        return HolderClass.instance;
    }

    private static Context mContext;

    // Get the request queue
    public synchronized RequestQueue getRequestQueue() {
        if (mRequestQueue == null) {
            // The HTTP stack is chosen only when the queue is first built; changing the default
            // client later does not affect an existing queue.
            if(BaseHttpClient.getDeafultHttpClient() == RequestHttpClientEmun.OKHTTP){
                mRequestQueue = Volley.newRequestQueue(mContext, new OkHttpStack());
            }else{
                mRequestQueue = Volley.newRequestQueue(mContext);
            }
        }
        return mRequestQueue;
    }

    public synchronized RequestQueue getMultiPartRequestQueue() {
        if (mMultiPartRequestQueue == null) {
            mMultiPartRequestQueue = Volley.newRequestQueue(mContext, new MultiPartStack());
        }
        return mMultiPartRequestQueue;
    }

    /**
     * Cancels only on the general queue, and does nothing if that queue was never created.
     */
    public void cancelPendingRequests(Object tag) {
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
