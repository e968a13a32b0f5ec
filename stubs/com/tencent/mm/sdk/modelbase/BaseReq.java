// Stand-in for the WeChat SDK, old package (com.tencent.mm.sdk), which no registry serves: request base.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;

    /** The command type of this request (see ConstantsAPI in the SDK: 2 = send message). */
    public abstract int getType();
}
