/*
 * Hosts a web page inside the activity and adds a share button, a JavaScript bridge and page-view
 * and click logging around it. onCreate reads the URL, share info, page type, job id and resume id
 * from the intent. When there is no URL but there is a job id, initUrl fetches the URL from the
 * job model before loadUrl runs; with neither, the error view is shown. WiOfferClient and the
 * chrome client drive the title, the progress bar and the isError and isFinishCallback flags, and
 * onRetry reads isFinishCallback to decide whether to reload. Sharing goes through the Share board
 * when there is shareInfo, or else opens the email screen after fetching EmailInfo once and
 * caching it.
 */
package com.calrero.bh.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calrero.bh.BaseActivity;
import com.calrero.bh.Global;
import com.calrero.bh.LPHttpApi;
import com.calrero.bh.R;
import com.calrero.bh.activity.chat.ChatActivity;
import com.calrero.bh.listener.ModelCallback;
import com.calrero.bh.model.JobInfoModel;
import com.calrero.bh.model.SendEmailModel;
import com.calrero.bh.net.result.EmailInfo;
import com.calrero.bh.net.result.JobInfoResult;
import com.calrero.bh.net.result.ShareInfo;
import com.calrero.bh.open.PlatformType;
import com.calrero.bh.open.listener.ShareItemClickListener;
import com.calrero.bh.open.listener.ShareListener;
import com.calrero.bh.open.share.Share;
import com.calrero.bh.open.share_media.IShareMedia;
import com.calrero.bh.open.share_media.ShareWebMedia;
import com.calrero.bh.tlog.TLogManager;
import com.calrero.bh.util.LPAlert;
import com.calrero.bh.util.Utiles;
import com.calrero.bh.util.glide.ImageLoader;
import com.calrero.bh.util.statusview.StatusViewController;
import com.calrero.swift.httpclient.bean.result.BaseResult;
import com.calrero.bh.open.util.LogUtils;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;

import org.json.JSONObject;

public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener, ShareListener, StatusViewController.RetryListener {
    /**
     * Intent extra keys read in onCreate and written by the openWeb helpers; the job id is read
     * under the literal key "extra_jobid", which has no constant here.
     */
    public static final String EXTRA_URL = "extra_url";
    public static final String EXTRA_SHARE_INFO = "shareInfo";
    public static final String EXTRA_PAGE_TYPE = "extra_page_type";
    public static final String EXTRA_RESID = "res_id";
    private WebView mWebView;

    // 页面类型，决定埋点编号
    public int pageType = 0;


    private ProgressBar mProgressBar;
    private String redirectUrl;
    private ShareInfo shareInfo;

    private TextView titleView;
    private long jobId;
    /**
     * Set by every load-error callback. While set, onReceivedTitle cannot overwrite the cleared
     * title; the next onPageFinished resets it.
     */
    private boolean isError;
    private String resId;
    private String resumePath;
    /**
     * Cached after getEmailInfo succeeds, so a later share tap opens the email screen without
     * another request.
     */
    private EmailInfo emailInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_common_webview);
        super.onCreate(savedInstanceState);
        pageType = getIntent().getIntExtra(EXTRA_PAGE_TYPE, 0);
        redirectUrl = getIntent().getStringExtra(EXTRA_URL);
        shareInfo = getIntent().getParcelableExtra(EXTRA_SHARE_INFO);
        jobId = getIntent().getLongExtra("extra_jobid", 0);
        resId = getIntent().getStringExtra(EXTRA_RESID);
        initActionBar();
        setOnRetryListener(this);
        // Trimmed before initUi because init passes redirectUrl to Utiles.addCookies, and loadUrl
        // later loads the same trimmed value.
        if (!TextUtils.isEmpty(redirectUrl)) {
            redirectUrl = redirectUrl.trim();
        }
        initUi();
        // There are three start paths: a URL loads directly; no URL but a positive job id fetches
        // the URL first; neither shows the error view.
        if (TextUtils.isEmpty(redirectUrl)) {
            if (jobId > 0) {
                initUrl();
            } else {
                showError();
            }
        } else {
            loadUrl();
        }
        initTlog();

    }

    /**
     * Logs a page view only for page types 1 and 2; the default 0 logs nothing.
     */
    private void initTlog() {
        if (pageType == 1) {
            TLogManager.addLogRequest(this, "p", "P000010105");
        } else if (pageType == 2) {
            TLogManager.addLogRequest(this, "p", "P000010104");
        }
    }

    private void initUi() {
        init();
        WebChromeClient wcc = new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A failed load can still report a title, so titles are ignored while isError is
                // set and the cleared title stays empty.
                if (!isError)
                    titleView.setText(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress 0 is skipped. At 100 the bar fades from alpha 1 to 0 over 300 ms, and
                // the end listener then removes it from layout.
                if (newProgress > 0) {
                    mProgressBar.setProgress(newProgress);
                    if (newProgress >= 100) {
                        ObjectAnimator anim = ObjectAnimator.ofFloat(mProgressBar, "alpha", 1f, 0f);
                        anim.setDuration(300);
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                mProgressBar.setVisibility(View.GONE);
                            }
                        });
                        anim.start();
                    }
                }
                super.onProgressChanged(view, newProgress);
            }

        };
        mWebView.setWebChromeClient(wcc);
    }

    private void initActionBar() {
        // The action bar starts with an empty title; titleView is filled later from the page's own
        // title.
        View view = Global.setActionBarLayout(this, getSupportActionBar(), "", true, false, R.layout.actionbar_right_img);
        if (view != null) {
            titleView = (TextView) view.findViewById(R.id.tv_menu_title);
            ImageButton rBtn = (ImageButton) view.findViewById(R.id.right_img);
            rBtn.setImageResource(R.drawable.share_icon);
            // The share button shows when there is share info, or when there is a resume id and
            // the user kind is 1. Share is initialised only in that case, so share stays null on
            // the hidden-button path.
            if (shareInfo == null && (TextUtils.isEmpty(resId) || Global.getUserKind() != 1)) {
                rBtn.setVisibility(View.GONE);
            } else {
                rBtn.setVisibility(View.VISIBLE);
                share = Share.init(this);
            }
            rBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showShare();
                }
            });
        }
    }


    // 分享入口
    private void showShare() {
        // Share info takes priority. With it, the board opens and the picked platform must pass
        // canShare before startShare. Without it but with a resume id, the email path runs
        // instead.
        if (shareInfo != null) {
            if (pageType == 1) {
                TLogManager.addLogRequest(this, "c", "C000010076");
            } else if (pageType == 2) {
                TLogManager.addLogRequest(this, "c", "C000010078");
            }
            share.showShareBoard(this, new ShareItemClickListener() {
                @Override
                public void onShareItemClick(PlatformType type, int position) {
                    if (canShare(type)) {
                        startShare(type);
                    }
                }
            });
        } else if (!TextUtils.isEmpty(resId)) {
            TLogManager.addLogRequest(this, "c", "C000010137");
            resIdShare(0);
        }
    }

    /**
     * For an uninstalled app this returns false; it shows a toast only for QQ or QZONE and for
     * WEIXIN or WEIXIN_CIRCLE, and any other type fails without a toast.
     */
    private boolean canShare(PlatformType type) {
        if (share.isInstall(type)) {
            return true;
        } else {
            if (type == PlatformType.QQ || type == PlatformType.QZONE) {
                LPAlert.showToast(getString(R.string.uninstall_qq));
            } else if (type == PlatformType.WEIXIN || type == PlatformType.WEIXIN_CIRCLE) {
                LPAlert.showToast(getString(R.string.uninstall_weixin));
            }
            return false;
        }
    }

    /**
     * With an image URL, a loading dialog shows while the bitmap downloads, and sharing starts in
     * onFinish. Without one, the app icon is the thumbnail. A null download result is swapped for
     * the logo in getShareMedia.
     */
    private void startShare(final PlatformType type) {
        if (!TextUtils.isEmpty(shareInfo.img)) {
            showLoadingDialog(1, getString(R.string.shareing));
            ImageLoader.downloadBitmapforImageView(this, shareInfo.img, new ImageLoader.LoadFinishListener() {
                @Override
                public void setIsDownload(boolean isDownload) {
                }

                @Override
                public void onFinish(Bitmap bitmap) {
                    hideLoadingView();
                    shareTo(type, bitmap);
                }
            });
        } else {
            shareTo(type, BitmapFactory.decodeResource(getResources(), R.drawable.app_icon));
        }
    }


    /**
     * Sends to the picked platform with this activity as the ShareListener, then logs a click
     * whose code depends on both the platform and pageType. A type outside these four does
     * nothing.
     */
    private void shareTo(PlatformType type, Bitmap bitmap) {
        if (type == PlatformType.QQ) {
            share.qq(this, getShareMedia(bitmap), this);
            if (pageType == 1) {
                TLogManager.addLogRequest(this, "c", "C000010081");
            } else if (pageType == 2) {
                TLogManager.addLogRequest(this, "c", "C000010066");
            }
        } else if (type == PlatformType.QZONE) {
            share.qzone(this, getShareMedia(bitmap), this);
            if (pageType == 1) {
                TLogManager.addLogRequest(this, "c", "C000010082");
            } else if (pageType == 2) {
                TLogManager.addLogRequest(this, "c", "C000010067");
            }
        } else if (type == PlatformType.WEIXIN) {
            share.weixin(this, getShareMedia(bitmap), this);
            if (pageType == 1) {
                TLogManager.addLogRequest(this, "c", "C000010064");
            } else if (pageType == 2) {
                TLogManager.addLogRequest(this, "c", "C000010079");
            }
        } else if (type == PlatformType.WEIXIN_CIRCLE) {
            share.weixinCircle(this, getShareMedia(bitmap), this);
            if (pageType == 1) {
                TLogManager.addLogRequest(this, "c", "C000010080");
            } else if (pageType == 2) {
                TLogManager.addLogRequest(this, "c", "C000010065");
            }
        }
    }

    /**
     * Builds a web-page share from shareInfo's url, msg and title, so shareInfo must be non-null
     * here.
     */
    public IShareMedia getShareMedia(Bitmap bitmap) {
        ShareWebMedia shareWebMedia = new ShareWebMedia();
        shareWebMedia.setWebPageUrl(shareInfo.url);
        shareWebMedia.setDescription(shareInfo.msg);
        shareWebMedia.setTitle(shareInfo.title);
        shareWebMedia.setThumb(bitmap == null ? BitmapFactory.decodeResource(getResources(), R.drawable.logo) : bitmap);

        return shareWebMedia;
    }

    /**
     * Created only in initActionBar when the share button is shown; onDestroy checks it for null
     * before calling Share.destroy.
     */
    private Share share;


    /**
     * Opens the email screen at once when emailInfo is cached; otherwise it fetches first.
     */
    private void resIdShare(int position) {
        if (emailInfo != null) {
            SendEmailActivity.openSendEmail(CommonWebViewActivity.this, resId, emailInfo);
        } else {
            getEmailInfo();
        }
    }

    /**
     * An empty resume id gets a failure toast with no request. On success the result is cached
     * even when null, and a null result shows the same toast. On failure the dialog is only hidden
     * and nothing is cached, so the next tap requests again.
     */
    private void getEmailInfo() {
        if (TextUtils.isEmpty(resId)) {
            LPAlert.showToast(getString(R.string.send_email_failed));
            return;
        }
        showLoadingDialog(1, getString(R.string.shareing));
        SendEmailModel model = new SendEmailModel(this);
        model.getEmailInfo(resId, new ModelCallback<EmailInfo>() {
            @Override
            public void failed() {
                hideLoadingView();
            }

            @Override
            public void success(EmailInfo emailInfo) {
                hideLoadingView();
                CommonWebViewActivity.this.emailInfo = emailInfo;
                if (emailInfo == null) {
                    LPAlert.showToast(getString(R.string.send_email_failed));
                } else {
                    SendEmailActivity.openSendEmail(CommonWebViewActivity.this, resId, emailInfo);
                }
            }
        });
    }

    /**
     * 下载附件
     */

    private void downLoadEnclosure() {

    }

    /**
     * Must run before any load. It enables JavaScript, DOM storage and database storage, turns
     * saved passwords off and exposes this activity to page script as the object bh, which is how
     * callbackFromH5 is reached. It also installs the page and download clients and adds cookies
     * for redirectUrl.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void init() {
        mProgressBar = (ProgressBar) findViewById(R.id.pb);
        mProgressBar.setVisibility(View.VISIBLE);

        mWebView = (WebView) findViewById(R.id.wv_content);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WiOfferClient());
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setSavePassword(false);
        mWebView.addJavascriptInterface(this, "bh");

        mWebView.setDownloadListener(new WebViewDownLoadListener());
        Utiles.addCookies(this, mWebView, redirectUrl);
    }


    /**
     * Shared by onCreate, both initUrl callbacks and onRetry. An empty URL, for example after a
     * job lookup with no data, shows the error view.
     */
    private void loadUrl() {
        if (TextUtils.isEmpty(redirectUrl)) {
            showError();
        } else {
            mWebView.loadUrl(redirectUrl);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Type of the last bridge message: 1 opens chat, 2 dials a number and 3 reports a login
     * failure; other values do nothing.
     */
    private int type;

    /**
     * Page script calls this off the UI thread, so the work is posted to it, where WebView.getUrl
     * may be called. For example {"type":2,"number":"123"} dials 123. Malformed JSON is caught and
     * only logged.
     */
    @JavascriptInterface
    public void callbackFromH5(final String jsonString) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only a page of the app's own site or server may use the bridge.
                    if (!TextUtils.isEmpty(jsonString) && isAppPage(mWebView.getUrl())) {
                        JSONObject json = new JSONObject(jsonString);
                        type = json.optInt("type", 0);
                        if (type == 1) {//im
                            long userId = json.optLong("userId");
                            ChatActivity.startChat(CommonWebViewActivity.this, userId);
                        } else if (type == 2) {//tel
                            String number = json.optString("number");
                            Utiles.callNumber(CommonWebViewActivity.this, number);
                        } else if (type == 3) {//login fail
                            String code = json.optString("code");
                            String msg = json.optString("msg");
                            // A login failure from the page is turned into a BaseResult with flag
                            // 0, so the app's normal status handling deals with it.
                            BaseResult baseResult = new BaseResult();
                            baseResult.code = code;
                            baseResult.msg = msg;
                            baseResult.flag = 0;
                            Utiles.handleStatus(CommonWebViewActivity.this, baseResult);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.e("Exception:" + e.getMessage());
                }
            }
        });
    }

    private static boolean isAppPage(String url) {
        Uri page = Uri.parse(url == null ? "" : url);
        Uri api = Uri.parse(LPHttpApi.API_LEITING);
        String host = page.getHost() == null ? "" : page.getHost();
        // The site's https pages (those that Utiles.addCookies gives the session), or the API base's origin.
        return "https".equals(page.getScheme()) && (host.equals("recruit.example") || host.endsWith(".recruit.example"))
                || TextUtils.equals(page.getScheme(), api.getScheme()) && TextUtils.equals(page.getAuthority(), api.getAuthority());
    }

    /**
     * Hands each download URL to the system as a view intent; nothing is saved by this activity.
     */
    private class WebViewDownLoadListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        // Child views are removed and the WebView is destroyed before super.onDestroy.
        // Share.destroy runs only if this screen initialised share.
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.destroy();
        }
        if (share != null) {
            Share.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        share.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each share outcome shows a toast, and only success also closes the share board.
     */
    @Override
    public void onComplete(PlatformType platform_type) {
        LPAlert.showToast(getString(R.string.share_success));
        share.hideShareBoad();
    }

    @Override
    public void onError(PlatformType platform_type, String err_msg) {
        LPAlert.showToast(getString(R.string.share_failed));
    }

    @Override
    public void onCancel(PlatformType platform_type) {
        LPAlert.showToast(getString(R.string.share_cancel));
    }

    /**
     * Tracks load state. onPageStarted clears isFinishCallback, and the first onPageFinished after
     * it either clears the title and isError (after an error) or hides the status view. It then
     * sets the flag so that repeated finish calls do nothing.
     */
    private final class WiOfferClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (!isFinishCallback) {
                if (isError) {
                    titleView.setText("");
                    isError = false;
                } else {
                    hideView();
                }
                isFinishCallback = true;
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            isFinishCallback = false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel:, mailto: and app links go to the system; web links open in place.
            if (!URLUtil.isNetworkUrl(url)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    LogUtils.e("Exception:" + e.getMessage());
                }
                // Returning true keeps the WebView from loading the link; when no app can open it,
                // the exception is only logged.
                return true;
            }
            // Web links are loaded here and true is returned, so redirects and clicked links stay
            // in this WebView.
            view.loadUrl(url);
            return true;
        }

        /**
         * Every error callback shows the error view, clears the title and sets isError, which
         * onPageFinished and onReceivedTitle then read.
         */
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            showError();
            titleView.setText("");
            isError = true;
        }


        @Override
        public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
            super.onReceivedError(webView, errorCode, description, failingUrl);
            showError();
            titleView.setText("");
            isError = true;
        }


        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
            // The base implementation cancels the load, so an SSL error ends up treated like any
            // other load error.
            super.onReceivedSslError(webView, sslErrorHandler, sslError);
            showError();
            titleView.setText("");
            isError = true;
        }

    }

    /**
     * False from onPageStarted until the first onPageFinished, and false before any load has
     * started.
     */
    private boolean isFinishCallback;

    @Override
    public void onRetry(int return_flag) {
        // Reloads only after a load has finished, so a retry during loading, or before any load
        // began, does nothing.
        if (isFinishCallback)
            loadUrl();
    }

    /**
     * Shows loading and asks JobInfoModel for the job. On success loadUrl runs whether or not a
     * URL came back, and an empty one shows the error view; on failure only the status view is
     * hidden.
     */
    private void initUrl() {
        showLoadingView();
        JobInfoModel jobInfoModel = new JobInfoModel(this);
        jobInfoModel.requestJob(jobId, new ModelCallback<JobInfoResult>() {
            @Override
            public void failed() {
                hideView();
            }

            @Override
            public void success(JobInfoResult jobInfoResult) {
                hideView();
                if (jobInfoResult != null && jobInfoResult.data != null) {
                    redirectUrl = jobInfoResult.data.url;
                }
                loadUrl();
            }
        });
    }

    /**
     * The overloads differ only in extras: the URL alone; URL and resume id, which enables the
     * email share; or URL, share info and page type, which enables the share board and logging.
     */
    public static void openWeb(Activity context, String redirectUrl) {

        Intent intent = new Intent();
        intent.setClass(context, CommonWebViewActivity.class);
        intent.putExtra(EXTRA_URL, redirectUrl);
        openActivity(context, intent);
    }

    public static void openWeb(Activity context, String redirectUrl, String resId) {

        Intent intent = new Intent();
        intent.setClass(context, CommonWebViewActivity.class);
        intent.putExtra(EXTRA_URL, redirectUrl);
        intent.putExtra(EXTRA_RESID, resId);
        openActivity(context, intent);
    }

    public static void openWeb(Activity context, String redirectUrl, ShareInfo shareInfo, int pageType) {
        Intent intent = new Intent();
        intent.setClass(context, CommonWebViewActivity.class);
        intent.putExtra(EXTRA_URL, redirectUrl);
        intent.putExtra(EXTRA_SHARE_INFO, shareInfo);
        intent.putExtra(EXTRA_PAGE_TYPE, pageType);
        openActivity(context, intent);
    }
}
