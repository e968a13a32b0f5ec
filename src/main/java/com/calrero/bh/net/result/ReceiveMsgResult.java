/*
 * Extends BHBaseResult, so it carries message and status, and its data field's class declares no
 * fields.
 */
package com.calrero.bh.net.result;

public class ReceiveMsgResult extends BHBaseResult{

    /**
     * 相关数据
     */
    public Data data;

    public class Data{

    }
}
