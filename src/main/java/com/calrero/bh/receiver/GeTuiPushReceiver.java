/*
 * Handles broadcasts from the Getui push SDK, switching on the bundle's integer action. A message
 * payload is acknowledged to the SDK and parsed from JSON into PushMsgModel. A background thread
 * then shows a notification and reports the message id to a callback URL. Ids whose report fails
 * are kept in a comma-separated SpUtils entry under push_msgid and retried when the next message
 * arrives. A client id that passes validation is sent to the server and stored in Global on
 * success.
 */
package com.calrero.bh.receiver;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.calrero.bh.BaseActivity;
import com.calrero.bh.Global;
import com.calrero.bh.MainApplication;
import com.calrero.bh.R;
import com.calrero.bh.activity.CommonWebViewActivity;
import com.calrero.bh.activity.MainActivity;
import com.calrero.bh.model.PushMsgModel;
import com.calrero.bh.model.SaveGetuiIdModel;
import com.calrero.bh.util.SpUtils;
import com.calrero.bh.open.util.LogUtils;
import com.calrero.swift.util.TimeUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class GeTuiPushReceiver extends BroadcastReceiver {
	private NotificationManager mNM;
	private Gson gson;

	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Broadcasts without extras are ignored.
		if (bundle != null) {
			Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));
			switch (bundle.getInt("action")) {
			case 10001:
				// 获取透传数据
				byte[] payload = bundle.getByteArray("payload");
				String taskid = bundle.getString("taskid");
				String messageid = bundle.getString("messageid");

				// smartPush第三方回执调用接口
				boolean result = PushManager
						.getInstance()
						.sendFeedbackMessage(context, taskid, messageid, 90001);
				System.out.println("第三方回执接口调用"
						+ (result ? "成功" : "失败"));

				if (payload != null) {
					// Bytes are decoded with the platform default charset.
					String data = new String(payload);
					Log.d("GetuiSdkDemo", "receiver payload : " + data);
					processReceive(data, context);
				}
				break;

			case 10002:
				// 获取ClientID(CID)
				// 将CID上传到服务器
				String cid = bundle.getString("clientid");
				// Only a non-empty ASCII alphanumeric id is uploaded; any other id is dropped
				// silently.
				if (isstring(cid)) {
					try {
						cid = URLEncoder.encode(cid, "utf-8");
					} catch (UnsupportedEncodingException e) {
					}
					sendToken(context, cid);
				}
				break;

			case 10007:
				// 获取个推通道状态，true为在线，false为离线
				boolean online = bundle.getBoolean("onlineState");
				Log.d("GetuiSdkDemo", "online = " + online);
				break;

			case 10009:
				String sn = bundle.getString("sn");
				String code = bundle.getString("code");
				// Codes not listed below keep this generic unknown-failure text, and the result is
				// only logged.
				String msg = "设置标签失败, 未知异常";
				switch (Integer.valueOf(code)) {
				case 0:
					msg = "设置标签成功";
					break;
				case 20001:
					msg = "设置标签失败, tag数量过大, 最大不能超过200个";
					break;
				case 20002:
					msg = "设置标签失败, 频率过快, 两次间隔应大于1s";
					break;
				case 20003:
					msg = "设置标签失败, 标签重复";
					break;
				case 20004:
					msg = "设置标签失败, 服务未初始化成功";
					break;
				case 20005:
					msg = "设置标签失败, 未知异常";
					break;
				case 20006:
					msg = "设置标签失败, tag 为空";
					break;
				case 20008:
					msg = "还未登陆成功";
					break;
				case 20009:
					msg = "该应用已经在黑名单中,请联系售后支持!";
					break;
				case 20010:
					msg = "已存 tag 超过限制";
					break;
				default:
					break;
				}
				Log.d("GetuiSdkDemo", "settag result sn = " + sn + ", code = "
						+ code);
				Log.d("GetuiSdkDemo", "settag result sn = " + msg);
				break;

			default:
				break;
			}
		}
	}

	private void sendToken(Context context, String cid) {
		// Captured as final so the listener can store the same id once the save succeeds; on
		// failure nothing is stored.
		final String cidF = cid;
		SaveGetuiIdModel saveGetuiIdModel = new SaveGetuiIdModel();
		saveGetuiIdModel.setParam(cid);
		saveGetuiIdModel.saveGetuiId(
				new SaveGetuiIdModel.SaveGetuiIdListener() {
					@Override
					public void onSuccess() {
						Global.setPushToken(cidF);
					}

					@Override
					public void onFailed() {
					}

				}, context);

	}

	
	/**
	 * Returns true only when the whole string is one or more ASCII letters or digits, e.g. "a1B2"
	 * is true while "a1-2" or an empty string is false.
	 */
	public Boolean isstring(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		Pattern pattern = Pattern.compile("^[0-9a-zA-Z]+$");
		Matcher matcher = pattern.matcher(str);
		if (matcher.matches()) {
			return true;
		}
		return false;
	}

	private void processReceive(String msgBody, final Context context) {
		if (gson == null) {
			gson = new Gson();
		}
		try {
			final PushMsgModel pushMsg = gson.fromJson(msgBody,
					PushMsgModel.class);
			// Processing stops without cb, since showNotification later reads cb.mt and cb.url.
			if (pushMsg == null || pushMsg.cb == null) {
				return;
			}
			// Notification and reporting run off the broadcast thread; exceptions inside this
			// thread are not caught by the surrounding try.
			new Thread(new Runnable() {
				@Override
				public void run() {
					showNotification(pushMsg, pushMsg.cb.mt, null,
							context);
					doPushCallback(pushMsg);
				}
			}).start();

		} catch (Exception e) {
			LogUtils.e("Exception:" + e.getMessage());
			return ;
		}
	}

	/**
	 * 做push上报或者使用缓存的未上报的msgid
	 */
	private void doPushCallback(final PushMsgModel pushMsg) {
		// 上报缓存中未上报成功的msgid
		String msgids = SpUtils.getKeyString("push_msgid", "");
		if (!TextUtils.isEmpty(msgids)) {
			String[] ids = msgids.split(",");
			// Each cached id is retried with isCache true, so a failed retry leaves it in the list
			// rather than appending it again; each retry has its own thread, so completion order
			// is not fixed.
			for (int i = 0; i < ids.length; i++) {
				uploadPushCallBackMsgid(ids[i], true);
			}
		}
		// 如果是自己正常应该上报的msgid，也请上报
		if (pushMsg != null && !TextUtils.isEmpty(pushMsg.msgid)) {
			uploadPushCallBackMsgid(pushMsg.msgid, false);
		}
	}

	/**
	 * push消息回调
	 * 
	 * @param msgid
	 */
	private void uploadPushCallBackMsgid(final String msgid,
			final boolean isCache) {
		new Thread(new Runnable() {

			@Override
			public void run() {
				String url = "https://open.jobsite.example/app/callback?msgid=" + msgid;
				HttpGet httpGet = new HttpGet(url);

				try {
					HttpClient httpClient = new DefaultHttpClient();
					HttpResponse httpResponse = httpClient.execute(httpGet);
					// Only HTTP 200 counts as success and removes the id from the pending list.
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						saveMsgids(msgid, 200);
						EntityUtils.toString(httpResponse.getEntity());
					} else {
						// A new id that fails is queued for retry; 404 and 500 matter in
						// saveMsgids only as being different from 200.
						if (!isCache) {
							saveMsgids(msgid, 404);
						}
					}
				} catch (Exception e) {
					if (!isCache) {
						saveMsgids(msgid, 500);
					}
				}
			}
		}).start();
	}

	private void saveMsgids(String msgid, int status) {
		// Locks on this receiver so upload threads started from it do not interleave the
		// read-modify-write of push_msgid.
		synchronized (this) {
			String msgids = SpUtils.getKeyString("push_msgid", "");
			if (200 == status) {
				if (!TextUtils.isEmpty(msgids)) {
					String[] ids = msgids.split(",");
					for (int i = 0; i < ids.length; i++) {
						if (msgid.equals(ids[i])) {
							// Wrapping in commas makes the match whole-id only, e.g. removing b
							// from "a,b,c" gives ",a,c," and then "a,c" after trimming.
							msgids = ("," + msgids + ",").replace("," + msgid + ",", ",");
							// Math.max keeps the end index valid when the last id is removed: "b"
							// becomes "," and substring(1, 1) yields an empty list.
							msgids = msgids.substring(1, Math.max(1, msgids.length() - 1));
							SpUtils.putKeyString("push_msgid", msgids);
						}
					}
				}
			} else {
				// The comma wrapping keeps id 12 from matching inside 123, so an id is appended
				// only once.
				if (!("," + msgids + ",").contains("," + msgid + ",")) {
					msgids = (TextUtils.isEmpty(msgids) ? "" : msgids + ",")
							+ msgid;
					SpUtils.putKeyString("push_msgid", msgids);
				}
			}
			msgids = SpUtils.getKeyString("push_msgid", "");
		}
	}

	private Notification getNotification(PushMsgModel pushMsg, Context context) {
		// Builds a Notification with a custom RemoteViews layout; it is dismissed on tap and plays
		// the default sound.
		Notification notice = new Notification();
		notice.icon = R.drawable.app_icon;
		notice.flags |= Notification.FLAG_AUTO_CANCEL;
		notice.defaults |= Notification.DEFAULT_SOUND;

		RemoteViews structView = new RemoteViews(context.getPackageName(),
				R.layout.push_notification);
		structView.setImageViewBitmap(
				R.id.notification_icon,
				BitmapFactory.decodeResource(context.getResources(),
						R.drawable.app_icon));

		structView.setTextViewText(R.id.title, pushMsg.tl);
		structView.setTextViewText(R.id.content, pushMsg.mc);
		// The displayed time is when the notification is built, not a time taken from the message.
		structView
				.setTextViewText(
						R.id.time,
						TimeUtils.getTime(System.currentTimeMillis(),
								TimeUtils.DATE_FORMAT_DATE7));
		notice.contentView = structView;
		return notice;
	}

	private void showNotification(PushMsgModel pushMsg, int mt,
			Notification notice, final Context context) {

		if (mNM == null) {
			mNM = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		if (notice == null) {
			notice = getNotification(pushMsg, context);
		}
		if (notice == null) {
			return;
		}
		PendingIntent cpi = null;

		// mt both selects the tap behaviour and serves as the notification id; only 1 attaches a
		// content intent, and other values show a notification with no tap action.
		switch (mt) {
		case 1:
			Intent notificationIntent = new Intent();
			List<Activity> activities = BaseActivity.getActivities();
			// With no activity tracked by BaseActivity, MainActivity is launched with extra_to_web
			// set; otherwise CommonWebViewActivity is opened directly, using the first tracked
			// activity as context.
			if (activities.isEmpty()) {
				notificationIntent.setClass(MainApplication.getApplication(),
						MainActivity.class);
				notificationIntent.putExtra("extra_to_web", true);
			} else {
				notificationIntent.setClass(activities.get(0),
						CommonWebViewActivity.class);
			}
			notificationIntent
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			notificationIntent.setAction("action_push_job");
			String url = pushMsg.cb.url;
			notificationIntent.putExtra("extra_url", url);
			notificationIntent.putExtra("res_id", pushMsg.cb.resId);
			// The request code is random in 0..99; with FLAG_UPDATE_CURRENT, a repeated code
			// updates the extras of an earlier matching pending intent.
			cpi = PendingIntent
					.getActivity(
							context,
							new Random().nextInt(100),
							notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
			break;
		}

		try {
			notice.contentIntent = cpi;
			// Cancelling then notifying with the same id replaces any earlier notification of this
			// mt.
			mNM.cancel(mt);
			mNM.notify(mt, notice);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
