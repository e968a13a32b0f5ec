/*
 * Shows a three-page swipeable intro with dot indicators and a button on the last page that opens
 * login. initView inflates three copies of one page layout into mViewLists. setView then attaches
 * MyAdapter and a page listener, and each page selection updates the indicators through
 * setSelected.
 */
package com.calrero.bh.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.calrero.bh.BaseActivity;
import com.calrero.bh.Global;
import com.calrero.bh.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手指引
 */
public class GuideActivity extends BaseActivity {
    private List<View> mViewLists;
    private ViewPager mViewPager;
    private View indicator1;
    private View indicator2;
    private View indicator3;
    private int pos = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The no-title request comes before setContentView, as the platform requires for window
        // features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guide_layout);
        super.onCreate(savedInstanceState);
        initView();
        setView();
        setSwipeBackEnable(false);
        // The indicators must be found before setSelected runs. Page 0 is marked here because
        // onPageSelected does not fire for the page shown first.
        indicator1 = findViewById(R.id.indicator1);
        indicator2 = findViewById(R.id.indicator2);
        indicator3 = findViewById(R.id.indicator3);
        setSelected(pos);
    }

    private void initView() {
        mViewPager = (ViewPager) findViewById(R.id.viewPager);
        mViewLists = new ArrayList<>();
        View view = getLayoutInflater().inflate(R.layout.guide_page, null);
        mViewLists.add(view);
        view = getLayoutInflater().inflate(R.layout.guide_page, null);
        mViewLists.add(view);
        view = getLayoutInflater().inflate(R.layout.guide_page, null);
        mViewLists.add(view);
    }

    private void setView() {
        mViewPager.setAdapter(new MyAdapter());
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * For positions 0 to 2 exactly one indicator is selected; any other position clears all three.
     */
    private void setSelected(int pos) {
        indicator1.setSelected(pos == 0);
        indicator2.setSelected(pos == 1);
        indicator3.setSelected(pos == 2);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Pages are the prebuilt views in mViewLists. instantiateItem returns the view itself as the
     * page key, isViewFromObject compares by identity to match that, and destroyItem removes the
     * same view from the pager.
     */
    class MyAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return mViewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mViewLists.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A page's view is filled again each time it is added. Positions 0 and 1 hide the
            // enter button; any other position shows it and sets its click handler.
            View v = mViewLists.get(position);
            TextView msg1 = (TextView) v.findViewById(R.id.msg_top);
            TextView msg2 = (TextView) v.findViewById(R.id.msg_bottom);
            ImageView imageView = (ImageView) v.findViewById(R.id.img);
            if (position == 0) {// 第一页
                v.findViewById(R.id.enter).setVisibility(View.GONE);
                msg1.setText("猎聘职聊");
                msg2.setText("与千万优质人才聊意向");
                imageView.setImageResource(R.drawable.page1);
            } else if (position == 1) {
                msg1.setText("随时随地处理简历");
                msg2.setText("利用碎片时间把握人才");
                v.findViewById(R.id.enter).setVisibility(View.GONE);
                imageView.setImageResource(R.drawable.page2);
            } else {// 进入app
                imageView.setImageResource(R.drawable.page3);
                msg1.setText("数据同步");
                msg2.setText("网页版与APP同步办公更高效");
                v.findViewById(R.id.enter).setVisibility(View.VISIBLE);
                v.findViewById(R.id.enter).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens login, finishes the guide and passes false to
                        // Global.setShowGudide.
                        Intent intent = new Intent(GuideActivity.this, LoginActivity.class);
                        openActivity(GuideActivity.this, intent);
                        finish();
                        Global.setShowGudide(false);
                    }
                });
            }
            container.addView(v);
            return v;
        }
    }
}
