/*
 * Feeds a list of header views to a ViewPager as an endless, self-advancing carousel. With two or
 * more items, getCount reports Integer.MAX_VALUE and instantiateItem maps each position onto the
 * list by modulo. A java.util.Timer posts a message at a fixed interval to a Handler, which moves
 * the pager one page forward. Touching the pager stops the timer, and lifting the finger restarts
 * it. Each page selection updates the indicator view. Reflection swaps in a scroller with fixed
 * durations, and the shared autoSlip field makes the scroll after a timer tick take longer.
 */
package com.calrero.swift.widget.cycleviewpager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.calrero.swift.util.ListUtils;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CycleSlipPagerAdapter extends PagerAdapter {
	private static final String TAG = "CycleSlipPagerAdapter";
	private Timer mTimer;
	private static final int SLIP_MESSAGE = 10011;
	/**
	 * Last interval passed to start. It stays 0 until start is called, so a touch-up before then
	 * restarts nothing.
	 */
	private int intervalTime;
	// 自动轮播标识
	private boolean autoSlip = false;
	/**
	 * When nonzero, replaces the list size as the dot count and as the modulus in onPageSelected.
	 */
	private int indexCount = 0;

	public int getIndexCount() {
		return indexCount;
	}

	public void setIndexCount(int indexCount) {
		this.indexCount = indexCount;
	}

	private final MyHandler myHandler;
	private final List<ViewHeaderData> mList;
	private final CycleSlipViewPager mViewPager;
	private boolean flag = false;
	private final IndicatorControlView mCityIndexControlView;

	public CycleSlipPagerAdapter(List<ViewHeaderData> list, CycleSlipViewPager viewPager,
			IndicatorControlView cIndexControlView) {
		this.mList = list;
		this.mViewPager = viewPager;
		this.mCityIndexControlView = cIndexControlView;
		this.myHandler = new MyHandler();
		if (this.mViewPager != null) {
			setViewPagerChangeListener();
		}
	}

	/**
	 * Ignores null or empty input and keeps the current items. Otherwise it refills the same list
	 * object in place. It does not notify the pager, so the caller must call notifyDataSetChanged.
	 */
	public void setData(List<ViewHeaderData> list) {
		if (ListUtils.isEmpty(list) || this.mList == null) {
			return;
		}
		this.mList.clear();
		this.mList.addAll(list);
	}

	private void setViewPagerChangeListener() {
		this.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int id) {
				if (mCityIndexControlView != null) {
					// Example: with 3 items and indexCount 0, selecting position 7 focuses dot 7 %
					// 3 = 1. With a single item, the count itself is passed as the index, and no
					// dot index from 0 to count-1 equals it.
					int tmpCount = indexCount == 0 ? mList.size() : indexCount;
					if (mList.size() > 1) {
						mCityIndexControlView.bindScrollIndexView(tmpCount, id % tmpCount);
					} else {
						mCityIndexControlView.bindScrollIndexView(tmpCount, tmpCount);
					}
				}
				if (flag) {
					flag=false;
				}
			}
		});
		this.mViewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A finger on the pager pauses auto-advance; lifting or cancelling restarts it
				// with the last interval, once start has given one.
				if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
					stop();
				} else if ((event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) && intervalTime > 0) {
					start(intervalTime);
				}
				return false;
			}
		});
		// Replaces the private mScroller field of the support ViewPager. If the field cannot be
		// found or set, the exception is dropped and the default scroller stays.
		Field mField = null;
		try {
			mField = ViewPager.class.getDeclaredField("mScroller"); // 利用反射
			mField.setAccessible(true);
			FixedSpeedScroller mScroller = new FixedSpeedScroller(mViewPager.getContext(), new DecelerateInterpolator(2));
			mField.set(mViewPager, mScroller); // 利用反射设置ViewPager的Scroller对象为自定义的对象
		} catch (NoSuchFieldException | IllegalArgumentException | IllegalAccessException e) {
		}
	}

	@Override
	public int getCount() {
		// Two or more items give an effectively endless count so the pager can keep moving
		// forward. Zero or one item disables wrapping.
		return mList.size() > 1 ? Integer.MAX_VALUE : mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// While the list has items, no view is removed here. Views stay attached until
		// instantiateItem detaches them from their old parent and re-adds them.
		if (this.mList.size() == 0) {
			container.removeAllViews();
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes notifyDataSetChanged rebuild every page instead of keeping old ones.
		return PagerAdapter.POSITION_NONE;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (this.mList.size() > 1) {
			// Example: with 3 items, position 5 maps to item 2. The same view object serves many
			// positions, so it is detached from its current parent before being added. The cast
			// assumes that parent is a ViewPager.
			int pos = position % mList.size();
			// 如果View已经在之前添加到了一个父组件，则必须先remove，否则会抛出IllegalStateException。
			View v = (View) this.mList.get(pos).headerObject;
			if (v.getParent() != null) {
				ViewPager viewPager = (ViewPager) v.getParent();
				viewPager.removeView(v);
			}
			container.addView((View) this.mList.get(pos).headerObject, 0);
			return this.mList.get(position % mList.size()).headerObject;
		} else {
			// 如果View已经在之前添加到了一个父组件，则必须先remove，否则会抛出IllegalStateException。
			if (mList != null && mList.size() > 0) {
				if (position >= 0 && position < mList.size()) {
					View v = (View) this.mList.get(position).headerObject;
					if (v != null && v.getParent() != null) {
						ViewPager viewPager = (ViewPager) v.getParent();
						viewPager.removeView(v);
					}
				}
			}
			// The range check above only guards the detach step. This add still indexes the list
			// directly with position.
			container.addView((View) this.mList.get(position).headerObject, 0);
			return this.mList.get(position).headerObject;
		}

	}

	/**
	 * Stores the interval even when no timer is created. It does nothing if a timer is already
	 * running or the list has fewer than two items. The first tick comes after intervalTime ms,
	 * then one every intervalTime ms. Ticks run on the timer's thread, so they only post a
	 * message.
	 */
	public void start(int intervalTime) {
		this.intervalTime = intervalTime;
		if (mTimer == null && this.mList.size() > 1) {
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					myHandler.sendEmptyMessage(SLIP_MESSAGE);
				}
			}, intervalTime, intervalTime);
		}
	}

	/**
	 * Clearing the reference lets a later start create a new timer. With no timer running, it does
	 * nothing.
	 */
	public void stop() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	private class MyHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SLIP_MESSAGE:
					// Each tick resets the pager's velocity value and raises autoSlip, so the
					// scroller gives this step the long duration. It then smoothly moves to the
					// next position.
					mViewPager.setInitialVelocity(0);
					autoSlip = true;
					flag = true;
					mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1, true);
					break;
				default:
					break;
			}
		}
	}

	public class FixedSpeedScroller extends Scroller {
		// 自定义滚动时间
		private static final int mDuration = 600;

		public FixedSpeedScroller(Context paramContext) {
			super(paramContext);
		}

		public FixedSpeedScroller(Context context, Interpolator interpolator) {
			super(context, interpolator);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy, int duration) {
			// 自动轮播触发的滚动使用较长的滚动时间，仅生效一次
			if (autoSlip) {
				// The long duration applies to only one scroll because autoSlip is cleared here.
				// User swipes keep the duration ViewPager asks for.
				duration = 1200;
				autoSlip = false;
			}
			super.startScroll(startX, startY, dx, dy, duration);
		}

		@Override
		public void startScroll(int startX, int startY, int dx, int dy) {
			// Scrolls started without an explicit duration always take 600 ms.
			super.startScroll(startX, startY, dx, dy, mDuration);
		}
	}
}
