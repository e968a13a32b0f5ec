/*
 * Downloads one URL to a file on a worker thread and reports each stage to a DownloaderCallback on
 * the main thread. start() posts START and launches run(). run() builds an HTTP client, sends a
 * GET, resolves the target file through getFile() and hands the response to processGetResponse()
 * to stream it to disk. Every outcome becomes a Message for mHandler, so callback methods run on
 * the main looper. cancel() sets isCancel, which the worker checks between steps, and posts CANCEL
 * itself.
 */
package com.calrero.bh.downloader;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calrero.bh.Constant;
import com.calrero.bh.util.Utiles;
import com.calrero.swift.httpclient.inters.ParamHandler;
import com.calrero.swift.widget.NetworkWatcher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 *
 * <p>
 * 功能描述: 文件下载
 */
public class FileDownloader extends Thread {

    /**
     * Message codes for mHandler; each one selects the DownloaderCallback method with the matching
     * meaning.
     */
    private static final int START = 1;
    private static final int PROGRESS = 2;
    private static final int SUCCESS = 3;
    private static final int FAILED = 4;
    private static final int CANCEL = 5;
    /**
     * Set by cancel() and cleared by start(); the worker checks it before the request, after the
     * response arrives and before each chunk write.
     */
    private boolean isCancel;

    private String url;
    private Context ctx;
    private File storeFile;
    private String fileName;
    /**
     * Content-Length of the response, or 0 when the header is missing; written by the worker and
     * read by mHandler when it delivers PROGRESS.
     */
    private long totalLen;
    private DownloaderCallback callback;

    /**
     * Bound to the main looper, so callbacks run on the UI thread in the order the worker posted
     * its messages; with a null callback each message is ignored.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case START:
                    if (callback != null) {
                        callback.start();
                    }
                    break;
                case PROGRESS:
                    // The worker puts the running byte count, a long, into obj, so it arrives here
                    // boxed as a Long.
                    long currentLen = (long) msg.obj;
                    if (callback != null) {
                        callback.progress(totalLen,currentLen);
                    }
                    break;
                case SUCCESS:
                    File file = (File) msg.obj;
                    if (callback != null) {
                        callback.success(file);
                    }
                    break;
                case FAILED:
                    String msgStr = (String) msg.obj;
                    if (callback != null) {
                        callback.failed(msgStr);
                    }
                    break;
                case CANCEL:
                    if (callback != null) {
                        callback.cancel();
                    }
                    break;
            }
        }
    };


    public FileDownloader(Context ctx, String url, File storeFile, String fileName, DownloaderCallback callback) {
        // Only the application context is kept, so the thread holds no Activity while it runs.
        this.ctx = ctx.getApplicationContext();
        this.url = url;
        this.storeFile = storeFile;
        this.fileName = fileName;
        this.callback = callback;
    }


    /**
     * Posts CANCEL at once instead of waiting for the worker, which stops at its next isCancel
     * check and posts nothing more; a partly written file is left on disk.
     */
    public void cancel(){
        isCancel = true;
        mHandler.sendEmptyMessage(CANCEL);
    }

    @Override
    public synchronized void start() {
        isCancel = false;
        totalLen = 0;
        mHandler.sendEmptyMessage(START);
        super.start();

    }

    @Override
    public void run() {
        // A cancel() made between start() and the thread running ends the download here; CANCEL
        // has already been posted.
        if (isCancel) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            Message message = Message.obtain();
            message.what = FAILED;
            message.obj = "statusCode is -1  , download url can not be null!";
            mHandler.sendMessage(message);
            return;
        }

        DefaultHttpClient httpClient = createHttpClient();
        try {
            HttpGet httpget = new HttpGet(Utiles.escapeUrl(url));
            // The User-Agent has the form name/version(agent), built from PROJECT_NAME, the app
            // version from ParamHandler and the system http.agent property.
            httpget.addHeader("USER-AGENT", Constant.PROJECT_NAME + "/"
                    + ParamHandler.getVersion(ctx) + "("
                    + System.getProperty("http.agent") + ")");

            // execute blocks until the status line and headers arrive, so the cancel flag is
            // checked again straight after it.
            HttpResponse resp = httpClient.execute(httpget);
            if (isCancel) {
                return;
            }
            int statusCode = resp.getStatusLine().getStatusCode();
            if (statusCode == HttpStatus.SC_OK) {
                Header clHeader = resp
                        .getFirstHeader("Content-Length");
                if (clHeader != null) {
                    // Without a Content-Length header totalLen stays 0, and the length check later
                    // passes whatever the stream gave until its end.
                    totalLen = Utiles.getLong(clHeader.getValue());
                }
                // The target file is resolved only after a 200 status, so a failed request never
                // creates directories or opens a file.
                File dstFile = getFile();
                if (dstFile == null) {
                    Message message = Message.obtain();
                    message.what = FAILED;
                    message.obj = "statusCode is -1,SDCard not exist!";
                    mHandler.sendMessage(message);
                    return;
                }
                processGetResponse(resp, dstFile);
            } else {
                Message message = Message.obtain();
                message.what = FAILED;
                message.obj = "statusCode is " + statusCode + ",SDCard not exist!";
                mHandler.sendMessage(message);
            }
        } catch (Exception e) {
            // An exception from the request or from getFile() ends as FAILED, with the exception's
            // cause appended to the message.
            Message message = Message.obtain();
            message.what = FAILED;
            message.obj = "statusCode is -1" + e.getCause();
            mHandler.sendMessage(message);
        } finally {
            // Runs on every exit from the try, including the early return on cancel, so the
            // client's connections are released.
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
            }
        }
    }

    private void processGetResponse(HttpResponse resp, File dstFile)
            throws IOException {

        // Copies the body in chunks of up to 4096 bytes and posts one PROGRESS message per chunk,
        // carrying the running total.
        byte[] buf = new byte[4096];
        HttpEntity entity = resp.getEntity();
        InputStream is = entity.getContent();
        if (null == is) {
            Message message = Message.obtain();
            message.what = FAILED;
            message.obj = "statusCode is -1, stream is null!";
            mHandler.sendMessage(message);
            return;
        }

        File parentFile = dstFile.getParentFile();
        // The parent directory is created when needed; if it neither exists nor can be made, the
        // input stream is closed and FAILED is posted.
        if (!(parentFile.exists()) && !(parentFile.mkdirs())) {
            Message message = Message.obtain();
            message.what = FAILED;
            message.obj = "statusCode is -1, can not create file!";
            mHandler.sendMessage(message);
            closeStream(is);
            return;
        }

        FileOutputStream fos = null;
        long downloadedBytes = 0;
        try {
            int ch = 0;
            fos = new FileOutputStream(dstFile);

            // the first pass writes nothing and reports a progress of 0
            while (ch != -1) {
                // On cancel both streams are closed and the method returns without SUCCESS or
                // FAILED.
                if (isCancel) {
                    closeStream(is);
                    closeStream(fos);
                    return;
                }
                fos.write(buf, 0, ch);
                downloadedBytes += ch;

                Message message = Message.obtain();
                message.what = PROGRESS;
                message.obj = downloadedBytes;
                mHandler.sendMessage(message);

                // read returns -1 at the end of the stream, which ends the loop once the last
                // chunk has been written.
                ch = is.read(buf);
            }

            // With a Content-Length, success requires the byte count to equal it exactly; for
            // example 10000 declared but 8192 received gives FAILED.
            if(totalLen <= 0 || totalLen==downloadedBytes){
                Message message = Message.obtain();
                message.what = SUCCESS;
                message.obj = dstFile;
                mHandler.sendMessage(message);
            }else{
                Message message = Message.obtain();
                message.what = FAILED;
                message.obj = "statusCode is -1";
                mHandler.sendMessage(message);
            }
        } catch (Exception e) {
            // A read or write error, such as a socket timeout, is reported as FAILED.
            Message message = Message.obtain();
            message.what = FAILED;
            message.obj = "statusCode is -1, " + e.getCause();
            mHandler.sendMessage(message);
        } finally {
            // Closing here covers both the normal and the exception paths; the output stream is
            // flushed before it is closed.
            closeStream(is);
            closeStream(fos);
        }
    }

    /**
     * Flushes, then closes; an IOException is ignored so that cleanup never replaces the
     * download's reported result.
     */
    private void closeStream(OutputStream os) {
        if (null != os) {
            try {
                os.flush();
                os.close();
            } catch (IOException e) {
            }
        }
    }

    private void closeStream(InputStream is) {
        if (null != is) {
            try {
                is.close();
            } catch (IOException e) {
            }
        }
    }

    private DefaultHttpClient createHttpClient() {
        HttpParams params = new BasicHttpParams();
        // Uses HTTP/1.0 without Expect: 100-continue, with 10-second connect and read timeouts; a
        // read that stalls longer than that fails the download.
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_0);
        HttpProtocolParams.setContentCharset(params,
                "UTF-8");
        HttpProtocolParams.setUseExpectContinue(params, false);
        HttpConnectionParams.setConnectionTimeout(params,
                10000);
        HttpConnectionParams.setSoTimeout(params,
                10000);
        DefaultHttpClient result = new DefaultHttpClient(params);
        // The system proxy is applied only when not on Wi-Fi and NetworkWatcher reports one.
        if (!NetworkWatcher.isWifiConnected() && NetworkWatcher.hasProxy()) {
            HttpHost proxy = NetworkWatcher.getProxy();
            if (proxy != null) {
                result.getParams().setParameter(
                        ConnRoutePNames.DEFAULT_PROXY, proxy);
            }
        }
        return result;

    }

    /**
     *
     * <p>
     * 方法功能: 获取文件
     * <br>
     * 返回类型: File
     */
    private File getFile() {
        // Returns null when external storage is unavailable or WRITE_EXTERNAL_STORAGE is not
        // granted; run() turns that into FAILED.
        if (!Utiles.hasExternalStorage()
                || ctx.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        File dstFile = null;
        // Without a file name, the URL's last path segment is used with its leading slash, so a
        // URL ending in /app.apk gives "/app.apk". The derived name is stored back in fileName.
        if (TextUtils.isEmpty(fileName)) {
            fileName = url.substring(url.lastIndexOf("/"));
        }
        // Without storeFile the file goes into the root of external storage.
        if (storeFile == null) {
            dstFile = new File(Environment.getExternalStorageDirectory(),
                    fileName);
        } else {
            dstFile = new File(storeFile, fileName);
        }
        return dstFile;
    }
}
