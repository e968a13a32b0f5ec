/*
 * Buffers WebRequest records in memory and sends them in batches to a stats endpoint.
 * addWebRequest appends to a list and starts an upload once five records are held, and a Handler
 * message, re-armed on every upload, starts one every 15 seconds. Each upload formats the buffered
 * records into tab-separated lines, URL-encodes them into the query string and hands the URL to an
 * AsyncTask that makes the request off the calling thread. The list is then emptied. The
 * singleton, its list and its timer are shared by all callers.
 */
package com.calrero.swift.webrequest;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * web请求次数统计管理
 */
public class WebRequestCountManager {

    /**
     * Records added since the last upload; emptied after each upload attempt, whether or not the
     * request later succeeds.
     */
    private List<WebRequest> list = new ArrayList<WebRequest>();

    private static volatile WebRequestCountManager singleton;

    /**
     * 输出调试信息
     */
    public static boolean DEBUG = true;

    /**
     * The what-code of the timer message; only messages with this code start an upload.
     */
    private static final int UPLOAD_MSGCODE = 15311;

    /**
     * 分批次上传的数量
     */
    private static final int MAX_COUNT = 5;

    /**
     * 定时上传间隔时间（毫秒）
     */
    private static final int DELAY_TIME = 15000;// 15 seconds
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that builds the
     * singleton, so that thread needs a Looper, and timed uploads run on it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (UPLOAD_MSGCODE == msg.what) {
                startUploadWebRequests();
            }
        }
    };

    public static String API_CAT_POINT = "https://stats.example";

    /**
     * Starts the 15-second timer as soon as the singleton exists; removing pending messages first
     * leaves one timer message queued.
     */
    private WebRequestCountManager() {
        list.clear();
        handler.removeMessages(UPLOAD_MSGCODE);
        handler.sendEmptyMessageDelayed(UPLOAD_MSGCODE, DELAY_TIME);
    }

    /**
     * Double-Checked Locking
     */
    public static WebRequestCountManager getSingleton() {

        // The outer check skips locking once the instance exists, and the volatile field makes the
        // inner write visible to other threads' outer reads.
        if (singleton == null) {
            synchronized (WebRequestCountManager.class) {
                if (singleton == null) {
                    singleton = new WebRequestCountManager();
                }
            }
        }
        return singleton;
    }

    /**
     * 添加一条WebRequest日志数据到缓存里
     *
     * @param webRequest
     */
    public void addWebRequest(WebRequest webRequest) {

        // Null records are dropped without logging.
        if (webRequest == null) {
            return;
        }

        if (DEBUG) {
            Log.i("WebRequestCountManager", "WebRequestCountManager addWebRequest webRequest :: " + webRequest.toString());
        }
        list.add(webRequest);

        if (DEBUG) {
            Log.i("WebRequestCountManager", "WebRequestCountManager addWebRequest list.size() :: " + list.size() + ",date:" + new Date());
        }

        // For example, the fifth add sends all five records, empties the list and restarts the
        // timer from that moment.
        if (list.size() >= MAX_COUNT) {
            startUploadWebRequests();
        }
    }

    /**
     * 开启上传WebRequest结果
     */
    private void startUploadWebRequests() {

        // Removing and re-sending the delayed message restarts the 15-second countdown, so a
        // size-triggered upload also postpones the next timed one, and the timer keeps
        // rescheduling itself.
        handler.removeMessages(UPLOAD_MSGCODE);
        handler.sendEmptyMessageDelayed(UPLOAD_MSGCODE, DELAY_TIME);
        uploadWebRequests();
        // Runs after uploadWebRequests has copied every record into the URL string; only the
        // network call happens later, on the background task.
        list.clear();

        if (DEBUG) {
            Log.i("WebRequestCountManager", "WebRequestCountManager startUploadWebRequests 后 list.size() :: " + list.size());
        }
    }

    /**
     * 上传WebRequest结果
     */
    private void uploadWebRequests() {

        if (DEBUG) {
            Log.i("WebRequestCountManager", "WebRequestCountManager 上传Web请求结果 list.size :: " + (list.size()) + ",time :: " + new Date());
        }

        // With an empty list nothing is sent, so an idle timer tick only reschedules.
        if (!list.isEmpty()) {
            WebRequest webRequest;
            String param = "";
            // A single record is sent as the encoded line alone after '?', while two or more go
            // after a v=2&c= prefix.
            if (list.size() == 1) {
                webRequest = list.get(0);

                // Each record becomes ten tab-terminated fields in fixed order: ts, network, v, a
                // constant 0, tu, hs, a constant 1, request bytes, response bytes and duration,
                // then a newline.
                StringBuilder logCat = new StringBuilder();
                logCat.append(webRequest.ts).append("\t");
                logCat.append(webRequest.network).append("\t");
                logCat.append(webRequest.v).append("\t");
                logCat.append(0).append("\t");
                logCat.append(webRequest.tu).append("\t");
                logCat.append(webRequest.hs).append("\t");
                logCat.append(1).append("\t");
                logCat.append(webRequest.requestbyte).append("\t");
                logCat.append(webRequest.responsebyte).append("\t");
                logCat.append(webRequest.d).append("\t");
                logCat.append("\n");

                param = logCat.toString();
                Log.i("WebRequestCountManager", "WebRequestCountManager sendPost url :: " + param);
                try {
                    // UTF-8 encoding turns tabs, newlines and URL characters inside tu into
                    // percent escapes, for example a tab into %09, so the whole line fits in the
                    // query string.
                    param = URLEncoder.encode(param, "UTF-8");
                    param = "?" + param;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            } else {
                param = "?v=2&c=";
                // 循环打点
                String string = "";
                try {
                    // Lines are joined in insertion order, so the batch lists records oldest
                    // first.
                    for (int i = 0; i < list.size(); i++) {
                        webRequest = list.get(i);

                        StringBuilder logCat = new StringBuilder();
                        logCat.append(webRequest.ts).append("\t");
                        logCat.append(webRequest.network).append("\t");
                        logCat.append(webRequest.v).append("\t");
                        logCat.append(0).append("\t");
                        logCat.append(webRequest.tu).append("\t");
                        logCat.append(webRequest.hs).append("\t");
                        logCat.append(1).append("\t");
                        logCat.append(webRequest.requestbyte).append("\t");
                        logCat.append(webRequest.responsebyte).append("\t");
                        logCat.append(webRequest.d).append("\t");
                        logCat.append("\n");

                        string += logCat.toString();
                    }
                    param += URLEncoder.encode(string, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    Log.e("error", "WebRequestCountManager UnsupportedEncodingException：" + e.getLocalizedMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("error", "WebRequestCountManager Exception：" + e.getLocalizedMessage());
                }
                Log.i("WebRequestCountManager", "WebRequestCountManager sendPost string :: " + string);

            }
            // The batch path is appended to the base address and the records travel only in the
            // query string; the second argument is null.
            sendPost(API_CAT_POINT + "/broker-service/api/batch" + param, null);

        }
    }

    /**
     * 发送 POST 请求
     *
     * @param url   目的url
     * @param param 未使用
     */
    public static void sendPost(String url, String param) {

        if (DEBUG) {
            Log.i("WebRequestCountManager", "WebRequestCountManager sendPost url :: " + url);
        }

        // A null or empty URL is ignored; otherwise each call starts a new AsyncTask, which by
        // default runs on a serial background executor.
        if (!TextUtils.isEmpty(url)) {
            new MyTask().execute(url);
        }
    }

    /**
     * Static nested task, so it keeps no reference to the manager; only doInBackground does work,
     * and the other callbacks just log.
     */
    static class MyTask extends AsyncTask<String, Integer, String> {
        @Override
        protected void onPreExecute() {
            if (DEBUG) {
                Log.i("WebRequestCountManager", "onPreExecute() called");
            }
        }

        @Override
        protected String doInBackground(String... params) {
            if (DEBUG) {
                Log.i("WebRequestCountManager", "doInBackground(Params... params) called");
            }

            PrintWriter out = null;
            BufferedReader in = null;
            String result = "";
            try {
                URL realUrl = new URL(params[0]);
                // 打开和URL之间的连接
                URLConnection conn = realUrl.openConnection();
                // 设置通用的请求属性
                conn.setRequestProperty("accept", "*/*");
                conn.setRequestProperty("connection", "Keep-Alive");
                conn.setRequestProperty("user-agent",
                        "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
                // 发送POST请求必须设置如下两行
                conn.setDoOutput(true);
                // With setDoOutput(true) the HTTP request is sent as POST; the output stream is
                // opened and flushed without writing a body, so all data rides in the URL.
                conn.setDoInput(true);
                // 获取URLConnection对象对应的输出流
                out = new PrintWriter(conn.getOutputStream());
                // flush输出流的缓冲
                out.flush();
                // 定义BufferedReader输入流来读取URL的响应
                in = new BufferedReader(
                        new InputStreamReader(conn.getInputStream()));
                String line;
                // Reads the response to the end to complete the exchange; the text is used only
                // for the debug log.
                while ((line = in.readLine()) != null) {
                    result += line;
                }
            } catch (Exception e) {
                if (DEBUG) {
                    Log.i("WebRequestCountManager", "WebRequestCountManager sendPost 发送 POST 请求出现异常 :: " + e.getMessage());
                }
                e.printStackTrace();
            }
            // 使用finally块来关闭输出流、输入流
            finally {
                // Both streams are closed even after an error; a failure while closing is printed
                // and swallowed.
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            if (DEBUG) {
                Log.i("WebRequestCountManager", "WebRequestCountManager sendPost 发送 POST result :: " + result);
            }
            // Returns null, so onPostExecute receives no result.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progresses) {
            if (DEBUG) {
                Log.i("WebRequestCountManager", "onProgressUpdate(Progress... progresses) called");
            }
        }

        @Override
        protected void onPostExecute(String result) {
            if (DEBUG) {
                Log.i("WebRequestCountManager", "onPostExecute(Result result) called");
            }
        }

        @Override
        protected void onCancelled() {
            if (DEBUG) {
                Log.i("WebRequestCountManager", "onCancelled() called");
            }
        }
    }

}
