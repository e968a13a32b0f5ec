/*
 * Holds one request's parameters either as a raw string or as a key-value map, with isStr saying
 * which one is live. Each addParam overload and addNUllParam switch the mode, so the last such
 * call decides what getParam returns: the string as is, or the map wrapped by
 * ParamHandler.getParamsString in the JSON envelope of common client fields. Most setters return
 * this for chaining.
 */
package com.calrero.swift.httpclient.inters;

import java.util.HashMap;
import java.util.Map;

public class HttpClientParam {

    HashMap<String, Object> mapParam;
    String param;

    boolean isInitData = false;

    long cachetime;

    boolean isStr = false;

    public boolean isInitData() {
        return isInitData;
    }

    public HttpClientParam setInitData(boolean isInitData) {
        this.isInitData = isInitData;
        return this;
    }

    public long getCachetime() {
        return cachetime;
    }

    public HttpClientParam setCachetime(long cachetime) {
        this.cachetime = cachetime;
        return this;
    }

    public HashMap<String, Object> getMapParam() {
        return mapParam;
    }

    public boolean isStr() {
        return isStr;
    }

    public void setStr(boolean isStr) {
        this.isStr = isStr;
    }

    /**
     * Switches to string mode without clearing the map, so a later map-mode call sends the old
     * entries again together with the new ones.
     */
    public HttpClientParam addParam(String param) {
        if (!isStr) {
            isStr = true;
        }
        this.param = param;
        return this;
    }

    public String getParam() {
        if (isStr) {
            return this.param;
        } else {
            // An untouched map still yields a full envelope, with an empty data object.
            if (mapParam == null) {
                mapParam = new HashMap<String, Object>();
            }
            return ParamHandler.getParamsString(mapParam);
        }
    }

    public HttpClientParam addParam(Map<String, Object> mapParam) {
        if (isStr) {
            isStr = false;
        }
        if (this.mapParam == null) {
            this.mapParam = new HashMap<String, Object>();
        }
        if (mapParam != null && mapParam.size() > 0) {
            for (Map.Entry<String, Object> param : mapParam.entrySet()) {
                this.mapParam.put(param.getKey(), param.getValue());
            }
        }
        return this;
    }

    public HttpClientParam addParam(String key, Object value) {
        if (isStr) {
            isStr = false;
        }
        if (mapParam == null) {
            mapParam = new HashMap<String, Object>();
        }
        mapParam.put(key, value);
        return this;
    }

    /**
     * Switches to map mode with no entries, so getParam sends only the common fields and
     * "data":{}.
     */
    public HttpClientParam addNUllParam() {
        if (isStr) {
            isStr = false;
        }
        if (mapParam == null) {
            mapParam = new HashMap<String, Object>();
        }
        return this;
    }

    /**
     * Leaves the mode as it is; in string mode the cleared map is not sent.
     */
    public HttpClientParam clearParam() {
        if (mapParam == null) {
            mapParam = new HashMap<String, Object>();
        }
        mapParam.clear();
        return this;
    }

    public HttpClientParam removeParam(String key) {
        if (mapParam == null) {
            mapParam = new HashMap<String, Object>();
        }
        if (mapParam.containsKey(key)) {
            mapParam.remove(key);
        }
        return this;
    }

}
