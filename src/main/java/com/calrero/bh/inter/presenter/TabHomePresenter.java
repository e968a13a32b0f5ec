package com.calrero.bh.inter.presenter;

import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.ashokvarma.bottomnavigation.TextBadgeItem;
import com.calrero.bh.Global;
import com.calrero.bh.R;
import com.calrero.bh.inter.view.TabHomeView;
import com.calrero.bh.message.MessageCountChangeListener;

/**
 * 首页：底部四个tab、消息未读角标、首次教程
 */
public class TabHomePresenter extends ICommonPresenter implements MessageCountChangeListener {

    private TabHomeView mView;

    /**
     * 消息tab上的未读数
     */
    private TextBadgeItem msgBadge;

    public TabHomePresenter(TabHomeView view) {
        mView = view;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initNavigation();
        if (Global.isShowTeach()) {
            mView.showTeach();
        }
    }

    /**
     * The order of the tabs fixes the positions passed to the view: 0 recommend, 1 message, 2
     * resume, 3 mine. Position 0 starts selected.
     */
    private void initNavigation() {
        // The badge is not hidden on select, so the unread count stays visible while the message
        // tab is open.
        msgBadge = new TextBadgeItem().setHideOnSelect(false);
        mView.getBottomNavigation()
                .addItem(new BottomNavigationItem(R.drawable.tab_recommend, "推荐"))
                .addItem(new BottomNavigationItem(R.drawable.tab_message, "消息").setBadgeItem(msgBadge))
                .addItem(new BottomNavigationItem(R.drawable.tab_cv, "简历"))
                .addItem(new BottomNavigationItem(R.drawable.tab_mine, "我的"))
                .setFirstSelectedPosition(0)
                .setTabSelectedListener(new BottomNavigationBar.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(int position) {
                        mView.onTabSelected(position);
                    }

                    @Override
                    public void onTabUnselected(int position) {
                        mView.onTabUnselected(position);
                    }

                    @Override
                    public void onTabReselected(int position) {
                        mView.onTabReselected(position);
                    }
                })
                .initialise();
        // hidden once attached: hidden before, the bar hides it again with an animation whose end
        // leaves it GONE after a start-up count's show()
        msgBadge.hide(false);
    }

    @Override
    public void onMessageCountChange(int count) {
        // Counts that arrive before onCreate builds the bar are dropped.
        if (msgBadge == null) {
            return;
        }
        // A count of zero or less hides the badge.
        if (count > 0) {
            msgBadge.setText(String.valueOf(count));
            msgBadge.show();
        } else {
            msgBadge.hide();
        }
    }
}
