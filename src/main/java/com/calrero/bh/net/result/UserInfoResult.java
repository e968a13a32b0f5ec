/*
 * Response bean whose data is a UserInfo with the user's id, name, kind, post name, photo, job
 * count, page URL and share info.
 */
package com.calrero.bh.net.result;

import com.calrero.swift.httpclient.bean.result.BaseResult;

public class UserInfoResult extends BaseResult {
    public UserInfo data;

    public class UserInfo {
        public long userId;
        public String name;
        public String userKind;
        public String postName;
        public String photo;
        public int jobCount;
        public String url;
        public ShareInfo shareInfo;
    }
}
