/*
 * Shows a list of images full screen in a swipeable pager and returns the user's choices to the
 * caller through the activity result. Intent extras supply either a path list or a list of
 * ReleaseImageItem objects; when only the items are given, the paths are built from them so that
 * pager index and item index match. The view mode picks the behaviour: mode 1 lets the user delete
 * the current image, mode 2 lets the user select images up to a limit and toggle an original flag
 * per image, and mode 3 is bare full-screen viewing. SamplePagerAdapter loads each page through
 * ImageLoader into an ImageLoadListener, and tapping a page slides the top and bottom bars out or
 * back in through MyAnimationListener.
 */
package com.calrero.bh.activity.localimg;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.URLUtil;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calrero.bh.Constant;
import com.calrero.bh.MainApplication;
import com.calrero.bh.R;
import com.calrero.bh.listener.OnDialogListener;
import com.calrero.bh.util.IntentUtil;
import com.calrero.bh.util.LPAlert;
import com.calrero.bh.util.glide.ImageLoader;
import com.calrero.bh.widget.HackyViewPager;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 图片预览/本地点击跳转
 * 
 */
public class ShowImagLocalActivity extends Activity implements View.OnClickListener {
	/**
	 * Keys for the intent extras. The view mode drives every branch below, and the result mode
	 * picks the result code used when leaving mode 2.
	 */
	public static final String VIEW_MODE = "view_mode";
	public static final String LOADER_MODE = "loader_mode";
	public static final String RESULT_MODE = "result_mode";
	private int view_mode_value = 0;
	private int loader_mode_value = 0;
	private int result_mode_value = 0;
	/**
	 * The adapter is given this same list object, so a removal through the adapter also shrinks
	 * this list.
	 */
	private List<String> mPathList;
	private List<ReleaseImageItem> itemList;
	private ViewPager mViewPager;
	private RelativeLayout layoutBtm;
	private SamplePagerAdapter samplePagerAdapter;
	/**
	 * The default is replaced in onCreate by the "count" extra, which falls back to 0 when absent;
	 * with 0, mode 2 cannot select anything, because the check count < maxCount is never true.
	 */
	private int maxCount = 9;
	/**
	 * Index of the page shown first; the caller passes it as the "selected" extra.
	 */
	private int selected = 0;
	private TextView ibMenuBack;
	private TextView completeTips;
	private ImageButton ibtMenuBack;
	private TextView originalTips;
	private CheckBox original;
	private ImageView menuOriginal;
	private RelativeLayout simulationActionbar;
	private View statusView;
	private View actionBarParent;

	private long recovery4memory = 0;

	@SuppressLint("InlinedApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_image);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		// The "list" extra takes precedence: paths are built from the items only when no path list
		// was passed.
		mPathList = (List<String>) getIntent().getSerializableExtra("list");
		itemList = (ArrayList<ReleaseImageItem>) getIntent().getSerializableExtra("itemlist");
		// When this flag is set, the item list held by the application replaces any "itemlist"
		// extra.
		if (getIntent().getBooleanExtra("itemlist_4_app", false)) {// 从application中取值
			MainApplication app = (MainApplication) getApplicationContext();
			itemList = app.getItemList();
		}
		selected = getIntent().getIntExtra("selected", 0);
		int selectedCount = 0;
		// The pre-selected items are counted only in this branch, so selectedCount stays 0
		// whenever a path list was passed.
		if (null != itemList && null == mPathList) {
			mPathList = new ArrayList<String>();
			for (int i = 0; i < itemList.size(); i++) {
				mPathList.add(itemList.get(i).getPath());
				if (itemList.get(i).isSelectd()) {
					selectedCount++;
				}
			}
		}
		maxCount = getIntent().getIntExtra("count", 0);
		view_mode_value = getIntent().getIntExtra(VIEW_MODE, 0);
		loader_mode_value = getIntent().getIntExtra(LOADER_MODE, 0);
		result_mode_value = getIntent().getIntExtra(RESULT_MODE, 0);
		simulationActionbar = (RelativeLayout) findViewById(R.id.simulation_actionbar);
		ibMenuBack = (TextView) findViewById(R.id.ib_menu_back);
		ibtMenuBack = ((ImageButton) findViewById(R.id.ibt_menu_back));
		ibtMenuBack.setOnClickListener(this);
		ibMenuBack.setOnClickListener(this);
		menuOriginal = ((ImageView) findViewById(R.id.original2));
		statusView = findViewById(R.id.mine_status_view);
		actionBarParent = findViewById(R.id.action_bar_parent);
		// Mode 1 turns the corner icon into a delete button.
		if (view_mode_value == 1) {
			menuOriginal.setBackgroundResource(R.drawable.img_delete);
			menuOriginal.setOnClickListener(new MyOnClickListener(1));
			setViewHeight();
		} else if (view_mode_value == 2) {
			ibMenuBack.setHeight(Constant.ACTION_BAR_HEIGHT);
			setViewHeight();
			menuOriginal.setImageResource(R.drawable.alw);
			if (null != itemList) {
				ReleaseImageItem oneItem = itemList.get(selected);
				if (null != oneItem) {
					if (oneItem.isSelectd()) {
						menuOriginal.setImageResource(R.drawable.alx);
					} else {
						menuOriginal.setImageResource(R.drawable.alw);
					}
				}
			}
			menuOriginal.setOnClickListener(new MyOnClickListener(2));
		} else if (view_mode_value == 3) {
			simulationActionbar.setVisibility(View.GONE);
			statusView.setVisibility(View.GONE);
			this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		// Starts at "1/N". When selected is not 0, setCurrentItem at the end fires onPageSelected,
		// which replaces this, e.g. selected 2 of 5 gives "3/5".
		if (ibMenuBack != null && null != mPathList) {
			ibMenuBack.setText("1/" + mPathList.size());
		}
		original = (CheckBox) findViewById(R.id.original);
		original.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
		completeTips = (TextView) findViewById(R.id.complete_tips);
		// With 2 items pre-selected and maxCount 9, the label reads "完成2/9".
		if(selectedCount==0){
			completeTips.setText("完成");
		}else{
			completeTips.setText("完成" + selectedCount + "/" + maxCount);
		}
		completeTips.setOnClickListener(this);
		originalTips = (TextView) findViewById(R.id.original_tips);
		originalTips.setOnClickListener(this);
		// The layout must supply a HackyViewPager here, or the cast fails.
		mViewPager = (HackyViewPager) findViewById(R.id.view_pager);
		samplePagerAdapter = new SamplePagerAdapter(this, mPathList);
		mViewPager.setAdapter(samplePagerAdapter);
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		layoutBtm = (RelativeLayout) findViewById(R.id.btm);
		// Only mode 2 shows the bottom bar with the original checkbox and the size label.
		if (view_mode_value == 2) {
			layoutBtm.setVisibility(View.VISIBLE);
		} else {
			layoutBtm.setVisibility(View.GONE);
		}
		// setChecked here fires MyOnCheckedChangeListener, which writes the same value back to the
		// item at the pager's current position (still 0 at this point). The size shown uses
		// integer kilobytes: 1536000 bytes gives "1500kb".
		if (view_mode_value == 2 && null != itemList) {
			ReleaseImageItem oneItem = itemList.get(0);
			if (null != oneItem) {
				original.setChecked(oneItem.isShow());
				String path = oneItem.getPath();
				File file = new File(path);
				if (null != file && file.isFile()) {
					long length = file.length();
					String str = length / 1024 + "kb";
					originalTips.setText("原图(" + str + ")");
				}
			}
		}
		// Called after the listener is attached, so moving to a non-zero page refreshes the
		// counter, the icon, the checkbox and the size for that page.
		mViewPager.setCurrentItem(selected);
	}

	/**
	 * Makes the corner icon and the back button squares of the action bar height, after sizing the
	 * bar itself.
	 */
	private void setViewHeight() {
		setSimulationActionbar();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) menuOriginal.getLayoutParams();
		params.height = Constant.ACTION_BAR_HEIGHT;
		params.width = Constant.ACTION_BAR_HEIGHT;
		menuOriginal.setLayoutParams(params);
		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) ibtMenuBack.getLayoutParams();
		params2.height = Constant.ACTION_BAR_HEIGHT;
		params2.width = Constant.ACTION_BAR_HEIGHT;
		ibtMenuBack.setLayoutParams(params2);
	}

	/**
	 * The cast assumes the bar sits in a LinearLayout. With FLAG_LAYOUT_NO_LIMITS the content
	 * draws under the status bar: on API 21 and later statusView fills that strip, and on older
	 * versions the bar is pushed down by a top margin of the same height.
	 */
	private void setSimulationActionbar() {

		LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) simulationActionbar.getLayoutParams(); // 取控件当前的布局参数
		linearParams.height = Constant.ACTION_BAR_HEIGHT;
		if (Build.VERSION.SDK_INT >= 21) {
			linearParams.topMargin = 0;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Constant.STATUS_BAR_HEIGHT);
			statusView.setLayoutParams(params);
		} else {
			linearParams.topMargin = Constant.STATUS_BAR_HEIGHT;
		}
		simulationActionbar.setLayoutParams(linearParams);
	}

	/**
	 * Acts only when the pager is a HackyViewPager, which isViewPagerActive checks with
	 * instanceof.
	 */
	private void toggleViewPagerScrolling() {
		if (isViewPagerActive()) {
			((HackyViewPager) mViewPager).toggleLock();
		}
	}

	private void toggleLockBtnTitle() {
		if (isViewPagerActive()) {
			((HackyViewPager) mViewPager).isLocked();
		}
	}

	private boolean isViewPagerActive() {
		return (mViewPager != null && mViewPager instanceof HackyViewPager);
	}

	/**
	 * In mode 2 the whole item list goes back under result code 2005 or 2006, chosen by the result
	 * mode; any other result mode falls through to the default back handling. Mode 1 returns
	 * RESULT_OK with the list after any deletions. Mode 3 finishes but still calls super, because
	 * it does not return true.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (view_mode_value == 2 && keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			if (null != itemList) {
				data.putExtra("list", (Serializable) itemList);
			}
			if (result_mode_value == 1) {
				setResult(2005, data);
				finish();
				IntentUtil.finishActivityAnim(ShowImagLocalActivity.this);
				return true;
			} else if (result_mode_value == 2) {
				setResult(2006, data);
				finish();
				IntentUtil.finishActivityAnim(ShowImagLocalActivity.this);
				return true;
			}
		} else if (view_mode_value == 1 && keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			if (null != itemList) {
				data.putExtra("list", (Serializable) itemList);
			}
			setResult(Activity.RESULT_OK, data);
			finish();
			IntentUtil.finishActivityAnim(ShowImagLocalActivity.this);
			return true;
		} else if (view_mode_value == 3 && keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			IntentUtil.finishActivityAnim(ShowImagLocalActivity.this);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.original_tips:
			original.setChecked(!original.isChecked());
			break;
		// Returns only the selected items and relies on itemList being present. If nothing is
		// selected, the current page's item is marked and sent alone. This exit finishes without
		// the exit animation.
		case R.id.complete_tips:
			List<ReleaseImageItem> newList = new ArrayList<ReleaseImageItem>();
			for (int i = 0; i < itemList.size(); i++) {
				if (itemList.get(i).isSelectd()) {
					newList.add(itemList.get(i));
				}
			}
			if (newList.size() == 0) {
				ReleaseImageItem item = itemList.get(mViewPager.getCurrentItem());
				if (null != item) {
					item.setSelectd(true);
					newList.add(item);
					completeTips.setText("完成1/" + maxCount);
				}
			}
			Intent data = new Intent();
			if (newList.size() > 0) {
				data.putExtra("list", (Serializable) newList);
			}
			setResult(Activity.RESULT_OK, data);
			finish();
			break;
		// Mirrors the back key handling; in mode 2 with a result mode other than 1 or 2, this
		// button does nothing.
		case R.id.ibt_menu_back:
			if (view_mode_value == 2) {
				Intent data2 = new Intent();
				if (null != itemList) {
					data2.putExtra("list", (Serializable) itemList);
				}
				if (result_mode_value == 1) {
					setResult(2005, data2);
					finish();
					IntentUtil.finishActivityAnim(ShowImagLocalActivity.this);
				} else if (result_mode_value == 2) {
					setResult(2006, data2);
					finish();
					IntentUtil.finishActivityAnim(ShowImagLocalActivity.this);
				}
			} else if (view_mode_value == 1) {
				Intent data2 = new Intent();
				if (null != itemList) {
					data2.putExtra("list", (Serializable) itemList);
				}
				setResult(Activity.RESULT_OK, data2);
				finish();
				IntentUtil.finishActivityAnim(ShowImagLocalActivity.this);
			} else {
				finish();
				IntentUtil.finishActivityAnim(ShowImagLocalActivity.this);
			}
			break;
		}
	}

	/**
	 * 删除图片(模式1)或切换图片选择状态(模式2)
	 * 
	 */
	class MyOnClickListener implements View.OnClickListener {
		/**
		 * 1 for delete, 2 for select, as passed from onCreate.
		 */
		private int mMode;

		public MyOnClickListener(int mode) {
			this.mMode = mode;
		}

		@Override
		public void onClick(View v) {
			// The cancel listener is empty, so cancelling only closes the dialog.
			if (mMode == 1) {
				LPAlert.showBaseAlert(ShowImagLocalActivity.this, "要删除这张照片吗？", "取消", "确定", new OnDialogListener() {
					@Override
					public void execute() {

					}
				}, new OnDialogListener() {
					@Override
					public void execute() {
						// Deleting the last remaining image finishes the screen with an empty list
						// instead of leaving an empty pager.
						if (samplePagerAdapter.getCount() <= 1) {
							Intent data = new Intent();
							List<ReleaseImageItem> emptyList = new ArrayList<ReleaseImageItem>();
							if (null != itemList) {
								data.putExtra("list", (Serializable) emptyList);
							}
							setResult(Activity.RESULT_OK, data);
							finish();
						} else {
							// The adapter answers POSITION_NONE and ViewPager keeps its index
							// within the new count, so deleting index 2 of 5 shows "3/4" with the
							// former fourth image, and deleting index 4 of 5 shows "4/4".
							int deleteItem = mViewPager.getCurrentItem();// 当前点击position
							// The item is removed from itemList (when given) and from the adapter's
							// list at the same index. This keeps both lists aligned only when they
							// are separate lists holding the same order.
							if (null != itemList) {
								itemList.remove(deleteItem);
							}
							samplePagerAdapter.setDeleteItem(deleteItem);
							int currentItem = mViewPager.getCurrentItem()+1;
							if (ShowImagLocalActivity.this.ibMenuBack != null) {
								ShowImagLocalActivity.this.ibMenuBack.setText(currentItem + "/" + samplePagerAdapter.getCount());
							}
						}

					}
				}, true);
			} else if (mMode == 2) {
				// The selected items are recounted on each click rather than kept in a field.
				// Selecting is refused once the count reaches maxCount (e.g. 3 of 3 shows the
				// toast), while deselecting is always allowed.
				int count = 0;
				for (int i = 0; i < itemList.size(); i++) {
					if (itemList.get(i).isSelectd()) {
						count++;
					}
				}
				ReleaseImageItem item = itemList.get(mViewPager.getCurrentItem());
				if (!item.isSelectd()) {
					if (count < maxCount) {
						item.setSelectd(item.isSelectd() ? false : true);
						count++;
						completeTips.setText("完成" + count + "/" + maxCount);
						menuOriginal.setImageResource(R.drawable.alx);
					} else {
						Toast.makeText(ShowImagLocalActivity.this, "你最多只能选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
					}
				} else {
					item.setSelectd(item.isSelectd() ? false : true);
					count--;
					completeTips.setText("完成" + count + "/" + maxCount);
					menuOriginal.setImageResource(R.drawable.alw);
				}
			}
		}
	}

	/**
	 * In mode 2, stores the checkbox state as the show flag of the item on the current page.
	 */
	class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (view_mode_value == 2) {
				ReleaseImageItem releaseImageItem = itemList.get(mViewPager.getCurrentItem());
				releaseImageItem.setShow(isChecked);
			}
		}
	}

	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Keeps the "page/total" counter current; in mode 2 it also reloads the icon, the checkbox
		 * and the size label from the item at the same index.
		 */
		@Override
		public void onPageSelected(int arg0) {
			if (ShowImagLocalActivity.this.ibMenuBack != null) {
				ShowImagLocalActivity.this.ibMenuBack.setText((arg0 + 1) + "/" + samplePagerAdapter.getCount());
			}
			if (view_mode_value == 2) {
				if (null != menuOriginal) {
					ReleaseImageItem item = itemList.get(arg0);
					if (item.isSelectd()) {
						menuOriginal.setImageResource(R.drawable.alx);
					} else {
						menuOriginal.setImageResource(R.drawable.alw);
					}
				}
				original.setChecked(itemList.get(arg0).isShow());
				// Relies on mPathList and itemList sharing indexes, which holds when the paths
				// were built from the items.
				File file = new File(mPathList.get(arg0));
				if (null != file && file.isFile()) {
					long length = file.length();
					String str = length / 1024 + "kb";
					originalTips.setText("原图(" + str + ")");
				}
			}
		}
	}

	/**
	 * Target visibility is mState. Showing happens at animation start, so the view is visible
	 * while it slides in; hiding happens at the end, so the slide-out stays visible. Type 1 also
	 * turns the window's full-screen flag off on show and back on with FLAG_LAYOUT_NO_LIMITS on
	 * hide. The no-argument constructor leaves mView null, so its callbacks do nothing.
	 */
	class MyAnimationListener implements Animation.AnimationListener {
		private View mView;
		private int mState;
		private int type;

		public MyAnimationListener() {
		}

		public MyAnimationListener(View view, int state) {
			this.mView = view;
			this.mState = state;
		}

		public MyAnimationListener(View view, int state, int type) {
			this.mView = view;
			this.mState = state;
			this.type = type;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			// Acts only if the view is still GONE, so starting a show again on a visible view
			// changes nothing.
			if (mState == View.VISIBLE && mView != null && mView.getVisibility() == View.GONE) {
				if (type == 1) {
					WindowManager.LayoutParams attr = getWindow().getAttributes();
					attr.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN; // 全屏标记非
					getWindow().setAttributes(attr);
				}
				mView.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (mState == View.GONE && mView != null && mView.getVisibility() == View.VISIBLE) {
				mView.setVisibility(View.GONE);
				if (type == 1) {
					WindowManager.LayoutParams lp = getWindow().getAttributes();
					lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
					getWindow().setAttributes(lp);
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				}
			}
		}
	}

	/**
	 * Visibility of actionBarParent decides whether the bars are hidden or shown. Mode 1 animates
	 * only the top bar, because its bottom bar is never shown. Fill-after holds the last frame
	 * until the listener changes the visibility.
	 */
	class PhotoViewOnClickListener implements PhotoViewAttacher.OnViewTapListener {

		@Override
		public void onViewTap(View view, float x, float y) {
			if (view_mode_value != 3) {
				Animation up2DownAnimation = AnimationUtils.loadAnimation(ShowImagLocalActivity.this, R.anim.slide_down_out);
				Animation up2DownAnimation2 = AnimationUtils.loadAnimation(ShowImagLocalActivity.this, R.anim.slide_down_out2);
				Animation down2UpAnimation = AnimationUtils.loadAnimation(ShowImagLocalActivity.this, R.anim.slide_up_in);
				Animation down2UpAnimation2 = AnimationUtils.loadAnimation(ShowImagLocalActivity.this, R.anim.slide_up_in2);
				if (actionBarParent.getVisibility() == View.VISIBLE) {
					up2DownAnimation.setFillAfter(true);
					up2DownAnimation.setAnimationListener(new MyAnimationListener(layoutBtm, View.GONE));

					down2UpAnimation2.setFillAfter(true);
					down2UpAnimation2.setAnimationListener(new MyAnimationListener(actionBarParent, View.GONE, 1));

					if (view_mode_value == 1) {
						actionBarParent.startAnimation(down2UpAnimation2);
					} else {
						layoutBtm.startAnimation(up2DownAnimation);
						actionBarParent.startAnimation(down2UpAnimation2);
					}
				} else {
					// The show branch runs only when the bottom bar is GONE, which holds in every
					// mode here once the bars have been hidden.
					if (layoutBtm.getVisibility() == View.GONE) {
						down2UpAnimation.setFillAfter(true);
						down2UpAnimation.setAnimationListener(new MyAnimationListener(layoutBtm, View.VISIBLE));

						up2DownAnimation2.setFillAfter(true);
						up2DownAnimation2.setAnimationListener(new MyAnimationListener(actionBarParent, View.VISIBLE, 1));
						if (view_mode_value == 1) {
							actionBarParent.startAnimation(up2DownAnimation2);
						} else {
							layoutBtm.startAnimation(down2UpAnimation);
							actionBarParent.startAnimation(up2DownAnimation2);
						}
					}
				}
			}
		}

	}

	/**
	 * 大图适配器
	 * 
	 */
	class SamplePagerAdapter extends PagerAdapter {
		/**
		 * The same list object as the activity's mPathList, so deletions change both.
		 */
		private List<String> list;
		private Context mContext;

		public SamplePagerAdapter(Context mContext, List<String> list) {
			this.mContext = mContext;
			this.list = list;
		}

		public List<String> getList() {
			return list;
		}


		@Override
		public int getCount() {
			return list == null ? 0 : list.size();
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(mContext, R.layout.image_list_vp_detail, null);
			PhotoView photoView = (PhotoView) view.findViewById(R.id.photoview);
			photoView.setOnViewTapListener(new PhotoViewOnClickListener());
			ProgressBar pb = (ProgressBar) view.findViewById(R.id.loading);
			ImageView smallImg = (ImageView) view.findViewById(R.id.small_img);
			pb.setVisibility(View.GONE);
			smallImg.setVisibility(View.GONE);
			String path = list.get(position);
			if(URLUtil.isHttpUrl(path)||URLUtil.isHttpsUrl(path)){
				ImageLoader.downloadBitmapforImageView(MainApplication.getApplication(),path,new ImageLoadListener(photoView, pb));
			}else{
				Uri uri = Uri.parse("file://" + list.get(position));
				ImageLoader.downloadUriforImageView(MainApplication.getApplication(), uri, new ImageLoadListener(photoView, pb));
			}
			container.addView(view);
			return view;
		}

		/**
		 * Without this, ViewPager would keep the views cached for old positions, and the pages
		 * after a deleted index would show stale images.
		 */
		@Override
		public int getItemPosition(Object object) {
			// 删除后强制刷新所有页面
			return POSITION_NONE;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		/**
		 * An index at or beyond the list size is ignored; otherwise the removal is followed by
		 * notifyDataSetChanged so the pager rebuilds its pages.
		 */
		public void setDeleteItem(int currentItem) {
			if (list != null) {
				if (list.size() > currentItem) {
					list.remove(currentItem);
					notifyDataSetChanged();
				}
			}
		}
	}

	/***
	 * 大图加载中
	 * 
	 */
	class ImageLoadListener extends SimpleTarget<Bitmap> {
		/**
		 * Glide target for one page: onStart shows the spinner, a ready bitmap goes into the
		 * PhotoView, and a failure shows a toast; both of the last two hide the spinner.
		 */
		private PhotoView photoView;
		private ProgressBar pb;

		public ImageLoadListener(PhotoView photoView, ProgressBar pb) {
			this.photoView = photoView;
			this.pb = pb;
		}

		@Override
		public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
			pb.setVisibility(View.GONE);
			photoView.setImageBitmap(resource);
		}

		@Override
		public void onLoadFailed(Exception e, Drawable errorDrawable) {
			LPAlert.showToast("下载错误");
			pb.setVisibility(View.GONE);
		}

		@Override
		public void onStart() {
			pb.setVisibility(View.VISIBLE);
		}
	}

}
