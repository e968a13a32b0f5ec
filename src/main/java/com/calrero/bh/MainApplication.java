/*
 * Application subclass that on creation sets up the framework with the client id and device type,
 * the User-Agent header, patching and the chat client, then records an install time on first
 * launch. It also keeps process-wide state that screens reach through getApplication(): a static
 * MessageManager slot, the last camera file name and the image list passed between the picker and
 * the preview.
 */
package com.calrero.bh;

import android.text.TextUtils;

import com.calrero.bh.activity.localimg.ReleaseImageItem;
import com.calrero.bh.message.MessageManager;
import com.calrero.bh.util.SpUtils;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.application.SwiftApplication;

import java.util.List;

/**
 * 应用Application：初始化框架参数、请求头、补丁与聊天客户端，并保存全局共享的对象
 */
public class MainApplication extends SwiftApplication {

    private static MessageManager messageManger;

    /**
     * 最近一次拍照的文件名（位于Constant.CAMERA_PATH下）
     */
    private String cameraImgName;

    /**
     * 图片选择页交给大图预览页的列表
     */
    private List<ReleaseImageItem> itemList;

    @Override
    public void onCreate() {
        super.onCreate();
        // dev_type 4 与日志请求(VolleyTools)中写的一致
        SwiftApplication.initApplication(this, Constant.CLIENT_ID, 4);
        SwiftApplication.initHttpHeaders(Utiles.getUserAgent());
        SwiftApplication.initApatch();
        MessageManager.getInstance().initEMClient(this);
        // 首次启动时记录安装时间，日志上报时读取
        if (TextUtils.isEmpty(SpUtils.getKeyString("app_install_time", ""))) {
            SpUtils.putKeyString("app_install_time", String.valueOf(System.currentTimeMillis()));
        }
    }

    public static MainApplication getApplication() {
        // Casts the framework's application context, so this works only while that context is an
        // instance of this class.
        return (MainApplication) getAppContext();
    }

    public static MessageManager getMessageManger() {
        return messageManger;
    }

    public static void setMessageManger(MessageManager manager) {
        messageManger = manager;
    }

    /**
     * 生成新的拍照文件名并记住它
     */
    public String getCameraImgPath() {
        // Every call makes a new name from the current millisecond time, in the form
        // IMG_<millis>.jpg, and overwrites the stored one; two calls in the same millisecond give
        // the same name.
        cameraImgName = "IMG_" + System.currentTimeMillis() + ".jpg";
        return cameraImgName;
    }

    /**
     * 最近一次getCameraImgPath生成的文件名
     */
    public String getImgPath() {
        // Returns null until getCameraImgPath has been called in this process.
        return cameraImgName;
    }

    public void setImgList(List<ReleaseImageItem> list) {
        itemList = list;
    }

    public List<ReleaseImageItem> getItemList() {
        return itemList;
    }
}
