/*
 * Callback contract through which the presenter delivers the loaded user record.
 */
package com.calrero.bh.fragment.mine;

import com.calrero.bh.inter.view.IBHBaseView;
import com.calrero.bh.net.result.UserInfoResult;

public interface MineFragmentView extends IBHBaseView{

    void setUserInfo(UserInfoResult.UserInfo info);

}
