/*
 * Presenter base that caches one network helper per caller-chosen key, either a BaseHttpClient
 * from HttpClientFactory or a NetOperate bound to the view's activity. Both maps are created on
 * first lookup and reused for later calls with the same key. destory detaches callbacks and drops
 * both maps, after which a lookup builds fresh ones. Subclasses supply the context, the activity
 * and activity start and finish.
 */
package com.calrero.swift.inter.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.inters.impl.BaseHttpClient;
import com.calrero.swift.httpclient.inters.impl.HttpCallback;
import com.calrero.swift.httpclient.inters.impl.HttpClientFactory;
import com.calrero.swift.httpclient.inters.impl.NetOperate;
import com.calrero.swift.inter.view.common.IBaseView;

import java.util.HashMap;
import java.util.Map;

/**
 * 提供Intent启动Activity
 */
public abstract class ICommonBasePresenter {
    /**
     * A static default key shared by all presenters, available for subclasses to pass when one
     * request slot is enough.
     */
    protected final static String key = "def";
    /**
     * The two caches are independent: the same key may hold both a BaseHttpClient and a
     * NetOperate.
     */
    private HashMap<Object, BaseHttpClient<?>> clients;
    private HashMap<Object, NetOperate> netOperates;

    /* Presenter常用方法 */
    protected NetOperate getClient(Object key, IBaseView iview) {
        if (netOperates == null) {
            netOperates = new HashMap<Object, NetOperate>();
        }
        NetOperate np;
        // The activity from iview is used only when the key is first seen; later calls with
        // another view reuse the NetOperate built for the first one.
        if (netOperates.containsKey(key)) {
            np = netOperates.get(key);
        } else {
            netOperates.put(key, np = new NetOperate(getActivity(iview)));
        }
        return np;

    }

    protected BaseHttpClient<?> getClient(Object key) {
        if (clients == null) {
            clients = new HashMap<Object, BaseHttpClient<?>>();
        }
        BaseHttpClient<?> client;
        if (clients.containsKey(key)) {
            client = clients.get(key);
        } else {
            // A new key builds a new client from the factory; an existing key returns the cached
            // client unchanged.
            client = HttpClientFactory.getInstance().buildHttpClient();
            clients.put(key, client);
        }
        return client;
    }

    protected abstract Context getContext(IBaseView iview);

    protected abstract Activity getActivity(IBaseView iview);

    protected void initClient(Object key, HttpCallback<?> c, Class<?> cl) {
        // Builds and caches the client first if the key is new, then initializes it.
        getClient(key).init(c, cl);
    }

    protected void initClient(Object key, HttpCallback<?> c) {
        getClient(key).init(c);
    }

    /**
     * 以下为高级用法，内部仅保存NetOperate,Context，requestCallback由V传入
     * 
     * @param key 请求标示
     * @param iview 泛型，用于V层实现
     * @param url 请求路径
     * @param callback 请求回调
     * @param cl 目标解析类型
     * @param param 请求参数
     */
    protected void initClient(Object key, IBaseView iview, String url, NetOperate.SimpleRequestCallBack callback, Class cl,
                              BaseParamBean param) {
        // The cached NetOperate is reconfigured in place, so reusing a key overwrites the param,
        // url and callback set earlier.
        getClient(key, iview).param(param).url(url).callBack(callback, cl);
    }

    /**
     * 此方法必须在P销毁时调用，即可以调用么一个P的finishActivity()结尾
     */
    public void destory() {
        if (clients != null) {
            for (Map.Entry<Object, BaseHttpClient<?>> client : clients.entrySet()) {
                if (client.getValue() != null) {
                    // Clearing the callback before dropping the client keeps a pending response
                    // from reaching a destroyed view.
                    client.getValue().setCallback(null);
                }
            }
            clients.clear();
            // Set to null so a later getClient rebuilds the map instead of reusing the cleared
            // one.
            clients = null;
        }
        if (netOperates != null) {
            for (Map.Entry<Object, NetOperate> client : netOperates.entrySet()) {
                if (client.getValue() != null) {
                    // As above: a late response finds no callback and does not reach the view.
                    client.getValue().callBack(null, null);
                }
            }
            netOperates.clear();
            netOperates = null;
        }

    }

    /**
     * 内部管理
     */
    public abstract void startActivity(Context c, Intent intent);

    /**
     * 内部管理
     */
    public abstract void finishActivity(Context context);

}
