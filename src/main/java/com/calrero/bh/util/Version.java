/*
 * Checks the server for a newer app version and, depending on the returned update code, shows an
 * optional-update dialog, a forced-update dialog or (on manual checks only) an up-to-date notice.
 * Accepting an update creates a progress dialog through initProgressBar and then calls update,
 * which downloads the APK into FileUtils.getRoot() and hands the finished file to installApk.
 * checkVersion stores the context in ctx, which initProgressBar later uses, so checkVersion must
 * run on the same instance before any download starts. The request may also trigger a hot patch
 * through SwiftApplication when the response flags one.
 */
package com.calrero.bh.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calrero.bh.BaseActivity;
import com.calrero.bh.LPHttpApi;
import com.calrero.bh.MainApplication;
import com.calrero.bh.R;
import com.calrero.bh.downloader.FileDownloader;
import com.calrero.bh.downloader.SimpleDownloaderCallback;
import com.calrero.bh.listener.OnDialogListener;
import com.calrero.bh.model.UpdateVersion;
import com.calrero.bh.model.UpdateVersionResult;
import com.calrero.bh.net.param.VersionUpdateParams;
import com.calrero.swift.application.SwiftApplication;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.impl.NetOperate;
import com.calrero.swift.util.NetUtil;
import com.calrero.swift.util.SharedPreferencesManager;

import java.io.File;

public class Version {

    /**
     * Created by initProgressBar and then updated and dismissed by the download callbacks in
     * update, so it must exist before update is called.
     */
    private ProgressDialog progressDialog;
    /**
     * Set by checkVersion and used only as the dialog context in initProgressBar.
     */
    private Context ctx;

    /**
     * Sends the update request asynchronously. The result is handled in the callback, so this
     * method returns before any dialog appears. isManualCheck decides whether a loading indicator
     * and an up-to-date notice are shown.
     */
    public void checkVersion(final Context context, final boolean isManualCheck) {
        // The loading dialog appears only when the user started the check and the context is a
        // BaseActivity. Automatic checks stay silent.
        if (context instanceof BaseActivity && isManualCheck) {
            ((BaseActivity) context).showLoadingDialog(1, "正在检查更新...");
        }
        ctx = context;
        // The stored "apachid" value, or 0 if none is stored, is sent with the request as the
        // client's current patch identifier.
        int apachId = SharedPreferencesManager.getInt("apachid", 0);

        new NetOperate<>(context)
                .url(LPHttpApi.API_LEITING + "/common/update.json")
                .param(new VersionUpdateParams(apachId))
                .doRequest(new NetOperate.SimpleRequestCallBack<UpdateVersionResult>() {
                    @Override
                    public void onResponse(UpdateVersionResult updateVersion) {
                        // hideLoadingView is called for every BaseActivity response, even when no
                        // loading dialog was shown because the check was automatic.
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).hideLoadingView();
                        }
                        // When handleStatus rejects the response, processing stops before any
                        // patch or dialog logic runs.
                        if (!Utiles.handleStatus(context, updateVersion)) {
                            return;
                        }
                        final UpdateVersion version = updateVersion.data;
                        if (version == null) {
                            return;
                        }
                        // The patch is applied independently of the update code, so a response can
                        // both install a patch and ask for an update.
                        if (version.needUpdatePatch) {
                            SwiftApplication.initApatch(version.patchUrl, version.patchCode);
                        }
                        // Update codes: 0 is optional, -1 is already current and 1 is forced. Any
                        // other value, or -1 on an automatic check, shows nothing. For example,
                        // code 0 shows the dismissible dialog from updateDialog.
                        if (version.getUpdate() == 0) {// 可选更新
                            updateDialog(context, version);
                            // The "feedCache" preference is cleared whenever an optional or forced
                            // update is offered, whether or not the user accepts it.
                            SpUtils.putKeyString("feedCache","");
                        } else if (version.getUpdate() == -1 && isManualCheck) {// 不需要更新
                            // The "already latest" alert appears only for manual checks. Its
                            // single button does nothing beyond closing the alert.
                            LPAlert.showSingleAlert(context, context.getResources().getString(R.string.tips_update, version.getVersionName()), "您使用的已经是最新版本" + version.getVersionName() + "版", "确定", new OnDialogListener() {

                                @Override
                                public void execute() {
                                }

                            });

                        } else if (version.getUpdate() == 1) {// 强制更新
                            SpUtils.putKeyString("feedCache","");
                            // The forced-update dialog has only two outcomes: quit, which closes
                            // activities, or update now, which starts the download.
                            LPAlert.showBaseAlert(context, context.getResources().getString(R.string.tips_update, version.getVersionName()), version.getChangeLog(),
                                    context.getResources().getString(R.string.btn_quit), context.getResources().getString(R.string.txt_update_immediately), new OnDialogListener() {

                                        @Override
                                        public void execute() {
                                            // Quitting closes every tracked activity when the
                                            // context is a BaseActivity, finishes only this
                                            // Activity when it is a plain Activity, and does
                                            // nothing for other contexts.
                                            if (context instanceof BaseActivity) {// 关闭所有activity
                                                BaseActivity ba = (BaseActivity) context;
                                                if (ba != null) {
                                                    BaseActivity.finishAllActivities();
                                                }
                                            } else if (context instanceof Activity) {
                                                Activity a = (Activity) context;
                                                a.finish();
                                            }

                                        }

                                    },
                                    new OnDialogListener() {

                                        @Override
                                        public void execute() {
                                            // The progress dialog must be created before update,
                                            // because the download callbacks dereference
                                            // progressDialog. Unlike the optional path, no network
                                            // check happens here.
                                            initProgressBar();
                                            update(context, version);
                                        }

                                    }, false);

                        }

                    }

                    // On a network error only the loading view is hidden. No dialog or retry
                    // follows.
                    @Override
                    public void onErrorResponse(HttpErrorProxy httpErrorProxy) {
                        if (context instanceof BaseActivity) {
                            ((BaseActivity) context).hideLoadingView();
                        }
                    }
                }, UpdateVersionResult.class);


    }

    /**
     * 版本更新提示框
     *
     * @param context
     */
    private void updateDialog(final Context context, final UpdateVersion version) {
        // Shows the optional update. The "no update" button's listener is empty, so declining only
        // closes the dialog.
        LPAlert.showBaseAlert(context, context.getResources().getString(R.string.tips_update, version.getVersionName()), version.getChangeLog(), context.getResources()
                        .getString(R.string.txt_noupdate), context.getResources().getString(R.string.txt_update_immediately),
                new OnDialogListener() {

                    @Override
                    public void execute() {
                    }

                }, new OnDialogListener() {

                    @Override
                    public void execute() {
                        // Without a network connection a toast is shown and neither the progress
                        // dialog nor the download is started.
                        if (!NetUtil.checkNet(MainApplication.getAppContext())) {
                            LPAlert.showToast(context, "网络不给力");
                            return;
                        }
                        initProgressBar();
                        update(context, version);
                    }

                }, true);

    }

    /**
     * Builds the target file name from the app name and version name and starts the download. The
     * callbacks drive progressDialog and launch installation on success.
     */
    private void update(final Context context, UpdateVersion version) {
        File storeFile = FileUtils.getRoot();
        // For example, app name "App" and version name "3.2" give the file "App_3.2.apk".
        final String fileName = context.getString(R.string.app_name) + "_" + version.getVersionName() + ".apk";

        FileDownloader fileDownloader = new FileDownloader(context, version.getUrl(), storeFile, fileName, new SimpleDownloaderCallback() {
            @Override
            public void success(File file) {
                // The dialog is dismissed before the installer is launched, so the installer
                // screen is not covered by it.
                progressDialog.dismiss();
                installApk(context, file);

            }

            @Override
            public void failed(String msg) {
                progressDialog.dismiss();
                // On failure only a toast is shown. The user must restart the update from the
                // dialog.
                LPAlert.showToast(context.getString(R.string.download_failed));
            }

            @Override
            public void progress(long totalLen, long currentLen) {
                // The maximum is set again on every progress call because the total length is
                // known only once downloading reports it. The initial maximum is 0.
                progressDialog.setMax((int) totalLen);
                progressDialog.setProgress((int) currentLen);
            }
        });
        fileDownloader.start();
    }

    /**
     * Must be called after checkVersion has set ctx, and before update.
     */
    public void initProgressBar() {
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setIcon(R.drawable.app_icon);
        progressDialog.setMessage("正在下载:猎聘招聘方");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The dialog is not cancelable, so the user cannot dismiss it by back press while the
        // download is running.
        progressDialog.setCancelable(false);
        progressDialog.setMax(0);
        progressDialog.show();
    }

    /**
     * Opens the system package installer for the given APK file via an ACTION_VIEW intent carrying
     * the APK MIME type.
     */
    public static final void installApk(Context context, File file) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is required for startActivity when the context is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        context.startActivity(intent);
    }
}
