/*
 * Keeps one shared instance that shows a bottom-sheet grid of share platforms and sends the tapped
 * platform either straight to SocialApi, in direct mode, or to a caller's item listener, in board
 * mode. It also offers a separate path through the system chooser built from an ACTION_SEND
 * intent. init must come first; shareDirect and showShareBoard store the activity and callbacks,
 * set shareType, then build the dialog, whose grid taps reach onShareItemClick. Board settings for
 * columns, arrays and close-on-tap stay on the instance across calls until destroy resets the
 * arrays. The host activity must forward onActivityResult.
 */
package com.calrero.bh.open.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.design.widget.BottomSheetDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.calrero.bh.R;
import com.calrero.bh.open.PlatformConfig;
import com.calrero.bh.open.PlatformType;
import com.calrero.bh.open.SocialApi;
import com.calrero.bh.open.listener.ShareItemClickListener;
import com.calrero.bh.open.listener.ShareListener;
import com.calrero.bh.open.share_media.IShareMedia;
import com.calrero.bh.util.LPAlert;

import java.io.File;

/**
 * 功能描述: 分享调用
 */
public class Share {
    //////////////////////////////默认分享信息配置  默认4个////////////////////////////////
    public static final int SHARE_TYPE_TEXT = 1;  //文本分享
    /**
     * Values for the fileType argument of showSystemShare; any value other than SHARE_TYPE_TEXT
     * makes it treat path as a file.
     */
    public static final int SHARE_TYPE_IMG = 2;//图片分享
    public static final int SHARE_TYPE_FILE = 3;//分享文件
    public static final int SHARE_TYPE_AUDIO = 4;//声音
    public static final int SHARE_TYPE_VIDEO = 5; //视频
    /**
     * TAG
     */
    private static final String TAG = Share.class.getSimpleName();
    /**
     * The default arrays are parallel: index i of icons, names and platform types describes the
     * same grid cell, so a tap on cell i shares to dfPlatformTypes[i].
     */
    private static final int[] dfShareIcons = {R.drawable.logo_wechat, R.drawable.logo_wechatmoments,
            R.drawable.logo_qq, R.drawable.logo_qzone};
    private static final String[] dfShareNames = {"微信好友", "朋友圈", "QQ", "QQ空间"};
    private static final PlatformType[] dfPlatformTypes =  {PlatformType.WEIXIN,PlatformType.WEIXIN_CIRCLE,
            PlatformType.QQ,PlatformType.QZONE};
    //////////////////////////////默认分享信息配置  默认4个////////////////////////////////

    private SocialApi socialApi;
    /**
     * Created once by init and reused by every later call; it holds the last activity until
     * destroy clears it.
     */
    private static Share mInstance;
    private ShareListener shareListener;
    /**
     * 分享媒体
     */
    private IShareMedia shareMedia;
    /**
     * 分享的activity
     */
    private Activity mActivity;
    /**
     * 分享对话框
     */
    private BottomSheetDialog dialog;
    /**
     * 当前分享类型
     */
    private int shareType;

    //////////////////////////////工作分享类型//////////////////////////////////
    /**
     * 直接调用分享
     */
    private int TYPE_DIRECT = 1;
    /**
     * 打开分享板块
     */
    private int TYPE_BOARD = 2;
    //////////////////////////////工作分享类型//////////////////////////////////

    //////////////////////////////自定义分享配置//////////////////////////////////
    /**
     * 自定义分享板块列数
     */
    private int boardClos;
    /**
     * 自定义分享板块 样式+名称
     */
    private int[] shareIcons = dfShareIcons;
    /**
     * Must stay index-aligned with shareIcons; the adapter draws as many cells as the longer of
     * icons and names, while taps past platformTypes.length are ignored.
     */
    private String[] shareNames = dfShareNames;
    private PlatformType[] platformTypes = dfPlatformTypes;
    /**
     * 自定义分享板块 点击后是否自动调用关闭方法
     */
    private boolean boardCloseSelf = false;
    //////////////////////////////自定义分享配置//////////////////////////////////

    /**
     *  分享面板监听
     */
    private ShareItemClickListener listener;

    // 配置各平台的应用参数
    static {
        // Registers the QQ and WeChat app parameters once, when the class loads; onActivityResult
        // registers them again before forwarding a result.
        PlatformConfig.setQQ("QQ_APP_ID");
        PlatformConfig.setWeixin("WEIXIN_APP_ID", "");
    }

    /**
     * 初始化
     */
    public synchronized final static Share init(Context context){
        // The method is synchronized, so concurrent first calls cannot build two instances; the
        // instance is built from the application context.
        if(null == mInstance){
            mInstance = new Share(context.getApplicationContext());
        }
        // Tries again to obtain socialApi with the caller's context if the constructor left it
        // null.
        if(mInstance.socialApi == null){
            mInstance.socialApi = SocialApi.get(context);
        }
        return mInstance;
    }

    /**
     * 销毁
     */
    public final static void destroy() {
        // Clears the per-share state and the dialog and restores the four default board entries.
        // boardClos and boardCloseSelf are kept. If init was never called, the null access throws
        // and the catch silently ignores it.
        try {
            mInstance.listener = null;
            mInstance.mActivity = null;
            mInstance.dialog = null;
            mInstance.shareMedia = null;
            mInstance.shareListener = null;
            mInstance.shareIcons = dfShareIcons;
            mInstance.shareNames = dfShareNames;
            mInstance.platformTypes = dfPlatformTypes;
        } catch (Exception e) {
        }
    }

    /**
     * 构造函数
     */
    private Share(Context context){
        socialApi = SocialApi.get(context);
    }

    /**
     * 需在Activity的onActivityResult()方法中调用，重新配置平台参数后转发回调结果
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Only successful results that carry data are forwarded; cancelled or empty results stop
        // here.
        if(resultCode == Activity.RESULT_OK && data != null){
            PlatformConfig.setQQ("QQ_APP_ID");
            PlatformConfig.setWeixin("WEIXIN_APP_ID", "");
            socialApi.onActivityResult(requestCode, resultCode, data);
        }
    }

    //////////////////////////////自定义分享弹框业务//////////////////////////////////

    /**
     * 自定义分享板块列数 （默认值取决于shareIcons的个数 最多4列）
     */
    public Share customShareBoadrClos(int clos){
        // Zero or a negative value keeps the automatic column count chosen in setShareView.
        boardClos = clos;
        return this;
    }

    /**
     * 自定义分享板块 样式+名称
     */
    public Share customShareBoard(int[] shareIcons,String[] shareNames,PlatformType[] platformTypes){
        // The arrays are stored as given and used by every later board until destroy restores the
        // defaults.
        this.shareIcons = shareIcons;
        this.shareNames = shareNames;
        this.platformTypes = platformTypes;
        return this;
    }

    /**
     * 自定义分享板块 点击后是否自动调用关闭方法
     */
    public Share setBoardCloseSelf(boolean closeSelf){
        // With the default false, tapping a cell leaves the sheet open and only the cancel button
        // closes it.
        boardCloseSelf = closeSelf;
        return this;
    }

    //////////////////////////////自定义分享弹框业务//////////////////////////////////

    /**
     * 直接调用分享
     * @param shareMedia 分享对象
     * @param listener 分享回调
     */
    public void shareDirect(Activity activity, IShareMedia shareMedia, ShareListener listener){
        // Direct mode still shows the board; the tap then shares this media to the tapped platform
        // and reports to this listener.
        this.shareMedia = shareMedia;
        this.mActivity = activity;
        this.shareListener = listener;
        shareType = TYPE_DIRECT;
        openShareBoard();
    }

    /**
     * 隐藏分享板块dialog
     */
    public void hideShareBoad(){
        // dialog is null before any board has been opened and after destroy.
        if(dialog != null){
            dialog.dismiss();
        }
    }

    /**
     * 打开分享面板预置
     * @param listener  分享板块点击回调
     */
    public void showShareBoard(Activity activity, ShareItemClickListener listener){
        // Board mode shares nothing itself; a tap only hands the platform and position to this
        // listener.
        this.mActivity = activity;
        this.listener = listener;
        shareType = TYPE_BOARD;
        openShareBoard();
    }

    /**
     * 使用系统分享
     * @param activityTitle 选择器标题
     * @param msgTitle 消息标题
     * @param msgText 消息内容
     * @param path file path
     * @param fileType file type see SHARE_TYPE_*
     */
    public void showSystemShare(Activity activity, String activityTitle, String msgTitle, String msgText,
                                String path, int fileType){
        Intent intent=new Intent(Intent.ACTION_SEND);
        if(fileType == SHARE_TYPE_TEXT){
            intent.setType("text/plain"); // 纯文本
        }else{
            // Every type except text attaches path as a file Uri stream.
            File f = new File(path);
            if (f != null && f.exists() && f.isFile()) {
                Uri u = Uri.fromFile(f);
                intent.putExtra(Intent.EXTRA_STREAM, u);
            }else{
                LPAlert.showToast(activity.getString(R.string.share_failed));
            }

            // The MIME type follows fileType; a value outside the five constants leaves the intent
            // with no type.
            if(fileType == SHARE_TYPE_IMG){
                intent.setType("image/*");
            }else if(fileType == SHARE_TYPE_FILE){
                intent.setType("text/*");
            }else if(fileType == SHARE_TYPE_AUDIO){
                intent.setType("audio/*");
            }else if(fileType == SHARE_TYPE_VIDEO){
                intent.setType("video/*");
            }
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, msgTitle);
        intent.putExtra(Intent.EXTRA_TEXT, msgText);

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(Intent.createChooser(intent, activityTitle));
    }

    /**
     * 底部弹出分享界面
     */
    @SuppressWarnings("deprecation")
    private void openShareBoard() {
        // A new dialog is built on every call, and the field is overwritten without dismissing any
        // earlier one.
        dialog = new BottomSheetDialog(mActivity);
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.share_layout, null);
        setShareView(view);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void setShareView(View view){
        GridView mGridView = ((GridView) view.findViewById(R.id.share_gride));
        mGridView.setCacheColorHint(0);
        // Column count example: boardClos 0 with 6 icons gives min(6, 4) = 4 columns, with 3 icons
        // gives 3, and with null icons falls back to 4.
        if(boardClos > 0){
            mGridView.setNumColumns(boardClos);
        }else{
            if(shareIcons != null){
                int clos = Math.min(shareIcons.length, 4);
                mGridView.setNumColumns(clos);
            }else{
                mGridView.setNumColumns(4);
            }
        }
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel dismisses whatever boardCloseSelf says.
                dialog.dismiss();
            }
        });
        // The transparent selector and cache hint remove the default press highlight and scroll
        // tint of the grid.
        mGridView.setSelector(new ColorDrawable(0));
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int pos, long id) {

                // The share or listener call runs before the optional dismiss, so it sees the
                // dialog still open.
                onShareItemClick(pos);

                if(boardCloseSelf){
                    dialog.dismiss();
                }
            }
        });

        ((GridView) view.findViewById(R.id.share_gride)).setAdapter(new ShareAdapter(mActivity,shareIcons,shareNames));
    }

    /**
     * 调用微信 	分享
     */
    public void weixin(Activity activity,IShareMedia iShareMedia,ShareListener listener){
        // These platform shortcuts skip the board and leave shareType, shareMedia and the stored
        // listeners untouched.
        socialApi.doShare(activity, PlatformType.WEIXIN, iShareMedia, listener);
    }

    /**
     * 微信朋友圈
     */
    public void weixinCircle(Activity activity,IShareMedia iShareMedia,ShareListener listener){
        socialApi.doShare(activity, PlatformType.WEIXIN_CIRCLE, iShareMedia, listener);
    }

    public void qq(Activity activity,IShareMedia iShareMedia,ShareListener listener){
        socialApi.doShare(activity, PlatformType.QQ, iShareMedia, listener);
    }

    public void qzone(Activity activity,IShareMedia iShareMedia,ShareListener listener){
        socialApi.doShare(activity, PlatformType.QZONE, iShareMedia, listener);
    }

    /**
     * 判断是否安装
     */
    public boolean isInstall(PlatformType platformType){
        return socialApi.isInstall(platformType);
    }

    /**
     * 分享点击事件处理
     */
    protected void onShareItemClick(int pos) {
        // Guards cells without a platform, for example 5 names but 4 platform types: tapping the
        // fifth cell returns silently.
        if (platformTypes == null || pos >= platformTypes.length) {
            return;
        }
        PlatformType platformType = platformTypes[pos];
        //如果是直接分享
        if(shareType == TYPE_DIRECT){
            // Uses the activity, media and listener stored by the most recent shareDirect call.
            socialApi.doShare(mActivity, platformType, shareMedia, shareListener);
        }else{
            if(listener != null){
                listener.onShareItemClick(platformType,pos);
            }
        }
    }

}
