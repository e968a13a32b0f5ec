/*
 * Holds four @Parma values, v, b and h as strings and c as a list, all set by the constructor, and
 * toString renders them for reading.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

import java.util.List;

public class TlogParam extends BaseParamBean {

    /**
     * The list c is kept by reference, not copied.
     */
    public TlogParam(String v, List<String> c, String b, String h) {
        this.v = v;
        this.c = c;
        this.b = b;
        this.h = h;
    }

    @Parma
    public String v;
    @Parma
    public List<String> c;
    @Parma
    public String b;
    @Parma
    public String h;

    /**
     * Quotes every field, the list included, so a list holding x and y prints as c='[x, y]' and a
     * null field prints as 'null'.
     */
    @Override
    public String toString() {
        return "TlogParam{" +
                "v='" + v + '\'' +
                ", c='" + c + '\'' +
                ", b='" + b + '\'' +
                ", h='" + h + '\'' +
                '}';
    }
}
