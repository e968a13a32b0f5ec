/*
 * Inflates an error/no-network panel and adds it inside the given root, stepping into the inner
 * container of scroll or keyboard roots, then keeps it hidden until a show method fills in the
 * image, message and button. A single loading Dialog built in the constructor is reused by every
 * showLoadingDialog call, which either places its window below the status and action bars or
 * centers it. mCurrentType records which panel was shown last, so a click on the panel's button
 * reaches the RetryListener with that type. After destroy clears the context, the show methods
 * cannot be used.
 */
package com.calrero.bh.util.statusview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.emkboard.XhsEmoticonsKeyBoard;
import com.calrero.bh.BaseActivity;
import com.calrero.bh.R;
import com.calrero.bh.util.Utiles;
import com.calrero.bh.open.util.LogUtils;

/**
 * StatusViewController <br/>
 * 第一参数用于viewgroup显示 Context context, ViewGroup viewRoot, <br/>
 * 功能： 提供错误界面和没用网络界面显示<br/>
 * 
 */
@SuppressWarnings("deprecation")
public class StatusViewController implements IStatusView, View.OnClickListener {
    /** 主Loading */
	public static final int TYPE_LOADING_MAIN = 0;
	/** 偏移量Loading */
	public static final int TYPE_LOADING_OTHER = 1;
    /** 主Loading 全屏*/
    public static final int TYPE_LOADING_MAIN_FULL = 2;
	/** 错误界面 */
	public static final int TYPE_ERROR = 1;
	/** 无网界面 */
	public static final int TYPE_NO_NETWORK = 2;

	/**
	 * Stays -1 until a panel is shown. The loading constants overlap numerically with the panel
	 * constants (TYPE_LOADING_OTHER and TYPE_ERROR are both 1; TYPE_LOADING_MAIN_FULL and
	 * TYPE_NO_NETWORK are both 2). Only TYPE_ERROR or TYPE_NO_NETWORK is ever stored here.
	 */
	private int mCurrentType = -1;

	/**
	 * 
	 * RetryListener <br/>
	 * 
	 * 功能：错误界面重试监听器<br/>
	 * 
	 */
	public interface RetryListener {
		/**
		 * Receives TYPE_ERROR or TYPE_NO_NETWORK, matching the panel whose button was clicked.
		 */
		public void onRetry(int type);
	}

	private Context mContext;
	private TextView mMessage;
	private TextView mBottomBT;
	private ImageView mTopImage;
	/**
	 * Root of the inflated panel; its visibility shows or hides the whole panel, while mStatusView
	 * is the inner block whose margins and background get adjusted.
	 */
	private View mContentView;
    private LinearLayout mStatusView;

    private Dialog mDialog;
	private View mloadingContent;

	/**
	 * May be replaced during init by an inner container, so afterwards it holds the view the panel
	 * was actually added to.
	 */
	private ViewGroup mRootView;
	private RetryListener mProxyListener;

	private static final String TAG = StatusViewController.class.getName();

	public StatusViewController(Context context, ViewGroup rootView) {
		mContext = context;
		mRootView = rootView;
		init();
	}

	private void init() {
		// 初始化自定义ContentView 错误界面
        mContentView = View
                .inflate(mContext, R.layout.status_empty_error_nonet_layout, null);
        mStatusView = (LinearLayout) mContentView
				.findViewById(R.id.status_view);
        mStatusView.setBackgroundResource(R.color.color_ebebeb);

		// 顶部图片
		mTopImage = (ImageView) mContentView
				.findViewById(R.id.iv_title_image);
		// 提示
		mMessage = (TextView) mContentView.findViewById(R.id.tv_message);
		// 底部按钮
		mBottomBT = (TextView) mContentView.findViewById(R.id.iv_setting);

		// A view with this id found under the root is removed before the new panel is added.
		if (mRootView.findViewById(R.id.rl_content_view_layout) != null) {
			mRootView.removeView(mRootView
					.findViewById(R.id.rl_content_view_layout));
		}
		/**
		 * 此处判断新增ScrollView和NestedScrollView的判断，
		 * 因为ScrollView只允许有一个子view。而我们将错误布局添加到子view下，所以，需要进行判断。
		 */
		if (mRootView instanceof XhsEmoticonsKeyBoard || mRootView instanceof ScrollView || mRootView instanceof NestedScrollView ) {
			// The keyboard's state container is preferred, then the first child. The original root
			// is kept if neither exists or the candidate is not a ViewGroup.
			View container = null;
			if (mRootView instanceof XhsEmoticonsKeyBoard) {
				container = mRootView
						.findViewById(R.id.xhsemoticonskeyboardbar_state_container);
			}
			if (container == null && mRootView.getChildCount()>0) {
				container = mRootView.getChildAt(0);
			}
			if (container != null && container instanceof ViewGroup) {
				this.mRootView = (ViewGroup) container;
			}
		}
		if (mRootView instanceof LinearLayout) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// Index 0 places the panel before the existing children of a LinearLayout; any other
			// parent gets it appended as the last child.
			mRootView.addView(mContentView, 0, params);
		} else {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			mRootView.addView(mContentView, params);
		}
		// Starts hidden; only the show methods make it visible.
		mContentView.setVisibility(View.GONE);
		mBottomBT.setOnClickListener(this);
        mStatusView.setOnTouchListener(new android.view.View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes every touch on the panel, so touches do not fall through
                // to the content underneath.
                return true;
            }
        });

		mDialog = new Dialog(mContext, R.style.dialog);
        mloadingContent = View.inflate(mContext, R.layout.status_loading_layout,
                null);
		mDialog.setContentView(mloadingContent);
		// Only outside touches are ignored; the back key can still cancel the dialog unless a
		// listener set through setOnDialogKeyBackListener consumes it.
		mDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 动态设置WindowSize
	 * 
	 * @param topMargin
	 * @param leftMargin
	 * @param bottomMargin
	 * @param rightMargin
	 */
    private void setWindowSize(int topMargin, int leftMargin, int bottomMargin,
                               int rightMargin) {
		int statsBarHeight = Utiles.getStateBarHeight(mContext);;

		int actionBarHeigh = 0;

		// 判断上下文是否是Activity那种
		if (mContext instanceof BaseActivity) {
			// The action bar is subtracted only for a BaseActivity context; for any other context
			// the window starts at the top margin alone.
			actionBarHeigh = Utiles.getActionBarHeight(mContext);;

		}

		WindowManager wm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		@SuppressWarnings("deprecation")
		int width = wm.getDefaultDisplay().getWidth();
		@SuppressWarnings("deprecation")
		int height = wm.getDefaultDisplay().getHeight();

		Window dialogWindow = mDialog.getWindow();
		// 去掉Dialog默认带的背景
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.TOP;
		lp.x = leftMargin;
		lp.y = actionBarHeigh + topMargin;
		// Example with display height 1920, status bar 60, action bar 168 and all margins 0: y =
		// 168 and height = 1920 - 60 - 168 = 1692, covering the area under both bars. With
		// TYPE_LOADING_MAIN_FULL, topMargin is -228, giving y = -60 and height = 1920.
		lp.height = height - statsBarHeight - actionBarHeigh - bottomMargin
				- topMargin;
		lp.width = width-rightMargin - leftMargin;
		dialogWindow.setAttributes(lp);
	}
	
	/**
	 * Undoes setWindowSize on the shared dialog, centering the window and sizing it to its
	 * content.
	 */
	private void resetLoadingView(){
		Window dialogWindow = mDialog.getWindow();
		dialogWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		lp.x = 0;
		lp.y = 0;
		lp.height = LayoutParams.WRAP_CONTENT;
		lp.width = LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
	}

	/**
	 * 显示空白错误界面
	 */
	@Override
	public void showError() {
		if (mContentView != null) {
			showError(R.drawable.icon_load_error, mContext.getString(R.string.load_error),
                    mContext.getString(R.string.retry));
		}

	}

	@Override
	public void showError(int resId, String text, String btnText) {
        showError(resId, text, btnText, true);
    }

	@Override
	public void showError(boolean isOpenTransactionBar) {
		if (mContentView != null) {
			showError(R.drawable.icon_load_error, mContext.getString(R.string.load_error),
					mContext.getString(R.string.retry),
					isOpenTransactionBar);
		}
	}


	@Override
	public void showError(int resId, String text, String btnText,
			boolean isOpenTransactionBar) {
		if (mContentView != null) {
        	// The cast requires the panel's parent in the layout to produce FrameLayout params;
        	// any other parent type throws ClassCastException here.
        	FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mStatusView.getLayoutParams();
			if(isOpenTransactionBar){
				// With the flag set, the toolbar-height top margin is applied only while the
				// margin is 0, so a nonzero margin from marginStatusView survives. Without the
				// flag, the top margin is cleared to 0.
				if(layoutParams.topMargin==0){
					layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.tool_bar_height);
					mStatusView.setLayoutParams(layoutParams);
				}
			}else{
				if(layoutParams.topMargin!=0){
					layoutParams.topMargin = 0;
					mStatusView.setLayoutParams(layoutParams);
				}
			}
			mCurrentType = TYPE_ERROR;

			// Passing -1 for the image, or an empty message, keeps whatever the previous call
			// displayed.
			if (resId != -1 ) {
				mTopImage.setImageResource(resId);
			}
			if (!TextUtils.isEmpty(text)) {
				mMessage.setText(text);
			}
			if (!TextUtils.isEmpty(btnText)) {
				mBottomBT.setText(btnText);
				mBottomBT.setVisibility(View.VISIBLE);
			} else {
				// Empty button text hides the button, so this panel then offers no retry click.
				mBottomBT.setVisibility(View.GONE);
			}

            mStatusView.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void showNoNetwork(boolean isOpenTransactionBar) {
		if (mContentView != null) {
			showNoNetwork(R.drawable.ic_no_network,
					mContext.getString(R.string.common_not_network_message),
					mContext.getString(R.string.common_network_setting_bt),
					isOpenTransactionBar);
		}
	}

	@Override
	public void showNoNetwork() {
		if (mContentView != null) {
			showNoNetwork(R.drawable.ic_no_network,
					mContext.getString(R.string.common_not_network_message),
					mContext.getString(R.string.common_network_setting_bt));
		}
	}

	@Override
	public void showNoNetwork(int resId, String text, String btnText) {
        if (mContentView != null) {
            showNoNetwork(resId, text, btnText, true);
        }
    }

	@Override
	public void showNoNetwork(int resId, String text, String btnText,
			boolean isOpenTransactionBar) {
		if (mContentView != null) {
			mCurrentType = TYPE_NO_NETWORK;
        	FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mStatusView.getLayoutParams();
			if(isOpenTransactionBar){
				if(layoutParams.topMargin==0){
					layoutParams.topMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.tool_bar_height);
					mStatusView.setLayoutParams(layoutParams);
				}
			}else{
				if(layoutParams.topMargin!=0){
					layoutParams.topMargin = 0;
					mStatusView.setLayoutParams(layoutParams);
				}
			}
			if (resId != -1) {
				mTopImage.setImageResource(resId);
			}
			if (!TextUtils.isEmpty(text)) {
				mMessage.setText(text);
			}
			// Unlike showError, an empty btnText here leaves the button's earlier text and
			// visibility as they were.
			if (!TextUtils.isEmpty(btnText)) {
				mBottomBT.setText(btnText);
				mBottomBT.setVisibility(View.VISIBLE);
			}

            mStatusView.setVisibility(View.VISIBLE);
			mContentView.setVisibility(View.VISIBLE);

		}
	}

	/**
	 * 隐藏错误界面
	 */
	@Override
	public void hideView() {
		if (mContentView != null) {
			mContentView.setVisibility(View.GONE);
		}

	}

	/**
	 * 显示弹出式的提示框
	 */
	@Override
	public Dialog showLoadingDialog() {
		// The default uses TYPE_LOADING_MAIN, which places the window below the bars with no extra
		// margins.
		return showLoadingDialog(TYPE_LOADING_MAIN,
                mContext.getString(R.string.base_loading));
	}
	@Override
    public Dialog showLoadingDialog(int type, String msg) {
        Dialog dialog;

        int topMargin = 0;
        // 设置显示位置
        if (type == TYPE_LOADING_MAIN) {
            // 主Loadingview
            dialog=showLoadingDialog(type, msg, topMargin, 0, 0, 0);
        } else if (type == TYPE_LOADING_MAIN_FULL) {
            // 主Loadingview

            topMargin = -Utiles.getStateBarHeight(mContext)-Utiles.getActionBarHeight(mContext);
            // The negative top margin offsets the bar heights that setWindowSize applies, so the
            // window starts at the top of the screen; see the example there.
            dialog=showLoadingDialog(type, msg, topMargin, 0, 0, 0);
        } else if (type == TYPE_LOADING_OTHER) {
            // 偏移Loadingview
            topMargin = -1;
            // All four margins being -1 makes the six-argument method call resetLoadingView, so
            // this type is centered rather than offset.
            dialog=showLoadingDialog(type, msg, topMargin, topMargin, topMargin, topMargin);
        } else {
            // Any other type returns the shared dialog without changing or showing it.
            dialog=mDialog;
        }

        return dialog;
    }

	@Override
	public Dialog showLoadingDialog(int type, String msg, int topMargin,
			int leftMargin, int bottomMargin, int rightMargin) {
		// Only all four margins equal to -1 trigger the reset; any other mix, including a single
		// -1, is used as pixel offsets.
		if(topMargin==-1&&leftMargin==-1&&bottomMargin==-1&&rightMargin==-1){
			//重置界面到默认状态
			resetLoadingView();
		}else{
			setWindowSize(topMargin, leftMargin, bottomMargin, rightMargin);
		}
        // For a type other than these three, both progress views keep their previous visibility
        // and text, but the dialog is still shown.
        if (type == TYPE_LOADING_MAIN || type == TYPE_LOADING_MAIN_FULL) {
            mloadingContent.findViewById(R.id.progress_view_1).setVisibility(
                    View.GONE);
            mloadingContent.findViewById(R.id.progress_view_0).setVisibility(
                    View.VISIBLE);
            TextView textView = (TextView) mloadingContent
                    .findViewById(R.id.dialog_msg_0);
            textView.setText(msg);
        } else if (type == TYPE_LOADING_OTHER) {
            mloadingContent.findViewById(R.id.progress_view_0).setVisibility(
                    View.GONE);
            mloadingContent.findViewById(R.id.progress_view_1).setVisibility(
                    View.VISIBLE);
            TextView textView = (TextView) mloadingContent
                    .findViewById(R.id.dialog_msg_1);
            textView.setText(msg);

        }

        // Any exception from show is logged, and the same dialog is returned either way.
        try {
            mDialog.show();
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
        }

		return mDialog;
	}

	@Override
	public void hideLoadingView() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}

	}

	@Override
	public void onClick(View v) {
		// The stored panel type is forwarded; nothing is reported while mCurrentType is -1 or no
		// listener is set.
		if (v.getId() == mBottomBT.getId()) {
			switch (mCurrentType) {
			case TYPE_ERROR:
				if (mProxyListener != null) {
					mProxyListener.onRetry(TYPE_ERROR);
				}
				break;

			case TYPE_NO_NETWORK:
				if (mProxyListener != null) {
					mProxyListener.onRetry(TYPE_NO_NETWORK);
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void setOnRetryListener(RetryListener l) {
		this.mProxyListener = l;
	}

	@Override
	public void setOnDialogKeyBackListener(DialogInterface.OnKeyListener l) {
		if (mDialog != null) {
			mDialog.setOnKeyListener(l);
		}
	}

	@Override
	public void destroy() {
		// The loading dialog is dismissed first. After this call, any method that uses mContext
		// will throw, including the show methods, which read strings or resources.
		hideLoadingView();
		mContext = null;
		this.mProxyListener = null;
	}

	@Override
	public void marginStatusView(int leftMargin, int topMargin, int rightMargin,
			int bottomMargin) {
		if(mStatusView!=null){
        	FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mStatusView.getLayoutParams();
            // Centering and all four margins replace what the show methods set. A later show
            // without the flag resets the top margin to 0; a show with the flag keeps a nonzero
            // top margin.
            layoutParams.gravity=Gravity.CENTER;
			layoutParams.setMargins(leftMargin, topMargin, rightMargin,
					bottomMargin);
            mStatusView.setLayoutParams(layoutParams);
            mStatusView.invalidate();
		}
	}

    /**
     * 设置底色
     * @param id 颜色id
     */
    public void setStatusViewBackgroundResource(int id){
        // Replaces the default background applied in init.
        mStatusView.setBackgroundResource(id);
    }
}
