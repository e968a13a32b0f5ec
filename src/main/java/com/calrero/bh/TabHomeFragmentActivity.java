/*
 * Hosts the app's four bottom tabs (recommend, messages, CV, mine) and switches between them by
 * showing one fragment and hiding the others, each added to the container on first display.
 * onCreate wires the presenter, routes any notification intent, builds views and fragments, shows
 * the first tab, then runs init, which starts push, message-count and chat-binding listeners. If
 * there is no network at first start, a network watcher re-runs init on Wi-Fi connect until chat
 * binding succeeds. A first-run teaching overlay takes over all touch input until three taps
 * dismiss it. Back needs two presses within three seconds unless the current fragment consumes it.
 */
package com.calrero.bh;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;

import com.igexin.sdk.PushManager;
import com.calrero.bh.activity.CommonWebViewActivity;
import com.calrero.bh.activity.chat.ChatActivity;
import com.calrero.bh.fragment.cv.CVFragment;
import com.calrero.bh.fragment.message.MessageFragment;
import com.calrero.bh.fragment.mine.MineFragment;
import com.calrero.bh.fragment.recommend.RecommendFragment;
import com.calrero.bh.inter.presenter.TabHomePresenter;
import com.calrero.bh.inter.view.TabHomeView;
import com.calrero.bh.message.EMBindListener;
import com.calrero.bh.message.MessageManager;
import com.calrero.bh.model.StartModel;
import com.calrero.bh.tlog.TLogManager;
import com.calrero.bh.util.FileUtils;
import com.calrero.bh.util.LPAlert;
import com.calrero.bh.util.Utiles;
import com.calrero.bh.util.Version;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.calrero.swift.util.NetWorkUtils;
import com.calrero.swift.widget.NetworkWatcher;

public class TabHomeFragmentActivity extends BaseActivity implements TabHomeView,EMBindListener {

    /**
     * Tab positions match the bottom bar order and drive the switch in onTabSelected.
     */
    public static final int POS_PERSON = 0;
    public static final int POS_MSG = 1;
    public static final int POS_CV = 2;
    public static final int POS_MINE = 3;
    private BottomNavigationBar navigationBar;
    private TabHomePresenter tabHomePresenter;
    private MessageFragment messageFragment;
    private RecommendFragment personFragment;
    private CVFragment cvFragment;
    private MineFragment mineFragment;
    /**
     * The fragment last passed to showTab; onBackPressed asks it first, so it must be set before
     * any back press.
     */
    private BaseFragment currentFragment;
    /**
     * True only during the three-second window after a first back press.
     */
    private boolean canBack;

    private View teachView;
    private View teachPage1;
    private View teachPage2;
    private View teachPage3;
    private boolean isTeachShow;
    /**
     * Teaching page shown: 0 for page one, 1 for page two, 2 for page three.
     */
    private int teachIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tab_home_layout);
        if (mPresenter == null) {
            tabHomePresenter = new TabHomePresenter(this);
            initPresenter(tabHomePresenter);
        }
        // Only a fresh start routes the launch intent, so a restored activity does not reopen the
        // chat or web screen.
        if (savedInstanceState == null) {
            checkFrom(getIntent());
        }
        initView();
        initFragment();
        super.onCreate(savedInstanceState);
        // The recommend tab is shown first, matching POS_PERSON at position 0.
        setDefaultFragment();
        initCommonValue();
        setSwipeBackEnable(false);
        init();

        FileUtils.getDownloadPath();
    }

    /**
     * Can run more than once: onCreate calls it, and so does the Wi-Fi callback while chat binding
     * has not succeeded.
     */
    private void init() {
        PushManager.getInstance().initialize(getApplicationContext());

        MessageManager.getInstance().registerCountChangeListener(tabHomePresenter);
        MessageManager.getInstance().addEMBindListener(this);
        MessageManager.getInstance().bindEMChat(this);

        // The watcher is only set up when the device starts offline.
        if(!NetWorkUtils.hasNet(this)){
            registerNetWokListener();
        }
        new StartModel(this).startApp();
        new Version().checkVersion(this,false);
    }

    private void initCommonValue() {
        // Writes shared static values that other screens read for layout offsets.
        Constant.ACTION_BAR_HEIGHT = getResources().getDimensionPixelSize(R.dimen.tool_bar_height);
        Constant.STATUS_BAR_HEIGHT = Utiles.getStateBarHeight(this);
    }

    private void initView() {
        navigationBar = (BottomNavigationBar) findViewById(R.id.bottom_navigation_bar);
        teachView = findViewById(R.id.teach_page);
        teachPage1 = findViewById(R.id.teach__icon1);
        teachPage2 = findViewById(R.id.teach__icon2);
        teachPage3 = findViewById(R.id.teach__icon3);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    private void initFragment() {
        personFragment = new RecommendFragment();
        messageFragment = new MessageFragment();
        cvFragment = new CVFragment();
        mineFragment = new MineFragment();
    }

    private void setDefaultFragment() {
        showTab(personFragment);
    }

    @Override
    public BottomNavigationBar getBottomNavigation() {
        return navigationBar;
    }

    @Override
    public void onTabSelected(int position) {
        // Each branch logs a click code, shows the chosen fragment and hides the other three;
        // positions outside 0 to 3 do nothing.
        switch (position) {
            case POS_PERSON:
                TLogManager.addLogRequest(this.getApplicationContext(),"c","C000010041");
                showTab(personFragment);
                hideTab(messageFragment, cvFragment, mineFragment);
                break;
            case POS_MSG:
                TLogManager.addLogRequest(this,"c","C000010125");
                showTab(messageFragment);
                hideTab(personFragment, cvFragment, mineFragment);
                break;
            case POS_CV:
                TLogManager.addLogRequest(this.getApplicationContext(),"c","C000010042");
                showTab(cvFragment);
                hideTab(personFragment, messageFragment, mineFragment);
                break;
            case POS_MINE:
                TLogManager.addLogRequest(this.getApplicationContext(),"c","C000010126");
                showTab(mineFragment);
                hideTab(personFragment, messageFragment, cvFragment);
                break;
        }
    }

    /**
     * First display adds the fragment into fragment_root; later calls only un-hide it, so each
     * fragment keeps its state across tab switches.
     */
    private void showTab(BaseFragment fragment){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if(fragment.isAdded()){
            transaction.show(fragment);
        }else{
            transaction.add(R.id.fragment_root, fragment);
        }
        transaction.commit();

        // Recorded so back presses go to the visible tab.
        currentFragment = fragment;
    }

    @Override
    public void onTabUnselected(int position) {

    }

    /**
     * Fragments never displayed yet are skipped, since they were never added.
     */
    private void hideTab(Fragment... fragments) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if(fragment.isAdded()){
                transaction.hide(fragment);
            }
        }
        transaction.commit();
    }

    @Override
    public void onTabReselected(int position) {

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        checkFrom(intent);
    }

    /**
     * A notification action is redirected to the chat screen and a pushed job to the web view,
     * with the intent's extras kept; any other or null intent is ignored.
     */
    private void checkFrom(Intent intent){
        if(intent != null){
            if("action_notification".equals(intent.getAction()) ){
                intent.setClass(this, ChatActivity.class);
                openActivity(intent);
            }else if("action_push_job".equals(intent.getAction())){
                intent.setClass(this, CommonWebViewActivity.class);
                openActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // A fragment returning true has handled back itself. Otherwise a first press sets canBack
        // and shows a hint; a second press before the delayed reset exits. Example: presses at 0 s
        // and 2 s exit; presses at 0 s and 4 s only show the hint twice.
        if(!currentFragment.onBackPress()){
            if (canBack) {
                LPAlert.hideToast();
                super.onBackPressed();
            } else {
                canBack = true;
                LPAlert.showToast(getString(R.string.click_back));

                // 启动一个Handler延迟3秒，若在3秒内点击第二次back，则退出应用。
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        canBack = false;
                    }
                }, 3000);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Undoes the registrations made in init and releases the network watcher set up when
        // starting offline.
        MessageManager.getInstance().removeEMBindListener(this);
        MessageManager.getInstance().unregisterCountChangeListener();

        NetworkWatcher.release();
    }

    private void registerNetWokListener() {
        NetworkWatcher.setup(this, new NetworkWatcher.NetworkWatcherCallback() {
            @Override
            public void onWifiDisconnected() {

            }

            @Override
            public void onWifiConnected() {
                // Retries the whole start-up only while chat binding has not succeeded.
                if(!MessageManager.getInstance().EMBindSuccess()){
                    init();
                }
            }
        });
    }

    @Override
    public void onEMBind(boolean isSuccess) {
        // Forwarded only once the message tab has been added, since it is created but not attached
        // until first shown.
        if(messageFragment!=null && messageFragment.isAdded()){
            messageFragment.onEMBind(isSuccess);
        }
    }

    @Override
    public void showTeach() {
        isTeachShow = true;
        teachView.setVisibility(View.VISIBLE);
    }

    /**
     * Each call moves one page forward: index 0 shows page two, index 1 shows page three, and the
     * next call hides the overlay and saves that it was seen.
     */
    private void showNext(){
        if(teachIndex == 0){
            teachIndex++;
            teachPage1.setVisibility(View.GONE);
            teachPage2.setVisibility(View.VISIBLE);
            teachPage3.setVisibility(View.GONE);
        }else if(teachIndex == 1){
            teachIndex++;
            teachPage1.setVisibility(View.GONE);
            teachPage2.setVisibility(View.GONE);
            teachPage3.setVisibility(View.VISIBLE);
        }else{
            teachView.setVisibility(View.GONE);
            isTeachShow = false;
            Global.setShowTeach(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the overlay is up every event is consumed without reaching any view, and only
        // ACTION_UP advances, so one tap moves exactly one page.
        boolean isDisp = true;
        if(isTeachShow){
            if(ev.getAction() == MotionEvent.ACTION_UP){
                showNext();
            }
        }else{
            isDisp = super.dispatchTouchEvent(ev);
        }
        return isDisp;
    }
}
