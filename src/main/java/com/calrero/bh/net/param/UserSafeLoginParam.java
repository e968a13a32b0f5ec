/*
 * Holds login fields as @Parma strings; encode starts as "true" under either constructor, while
 * the rest stay null until set.
 */
package com.calrero.bh.net.param;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.Parma;

public class UserSafeLoginParam extends BaseParamBean{

    /**
     * Parameter order is version, user_login, user_pwd, user_kind, which differs from field order,
     * so callers must follow the signature.
     */
    public UserSafeLoginParam(String version, String user_login, String user_pwd, String user_kind){
        this.version=version;
        this.user_login=user_login;
        this.user_pwd=user_pwd;
        this.user_kind = user_kind;//(1获取猎头,2获取猎企)
    }

    /**
     * Leaves every field except encode null.
     */
    public UserSafeLoginParam(){

    }
    @Parma
    public String user_login; //账号（手机号或邮箱）

    @Parma
    public String user_pwd; //密码

    @Parma
    public String version; //版本号

    @Parma
    public String encode = "true";//: true  (true:需要对返回值加密,其他值则不需要)

    /**
     * Set only by the four-argument constructor or by direct assignment.
     */
    @Parma
    public String user_kind;
}
