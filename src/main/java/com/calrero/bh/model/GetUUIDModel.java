/*
 * Requests a device UUID from the server and stores it in SharedPreferences under
 * ParamHandler.DEVICE_UUID. setParam() must be called before doRequest(); otherwise param is null
 * and doRequest reports onFailed() without sending anything. setParam reads the Wi-Fi MAC and the
 * IMEI and builds a fallback id only when both are empty. Results go to the nested GetUUIDListener
 * rather than to a ModelCallback.
 */
package com.calrero.bh.model;

import android.content.Context;
import android.text.TextUtils;

import com.calrero.bh.Global;
import com.calrero.bh.LPHttpApi;
import com.calrero.bh.LPInfo;
import com.calrero.bh.net.param.GetUUIDParam;
import com.calrero.bh.net.result.GetUUIDResult;
import com.calrero.bh.util.Utiles;
import com.calrero.bh.util.Utils;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.ParamHandler;
import com.calrero.swift.httpclient.inters.impl.NetOperate;
import com.calrero.swift.httpclient.inters.impl.NetOperate.SimpleRequestCallBack;
import com.calrero.swift.util.SharedPreferencesManager;

public class GetUUIDModel {

	private GetUUIDParam	param;
	private Context			mContext;

	public GetUUIDModel(Context context) {
		mContext = context;
	}

	public void doRequest(final GetUUIDListener listener) {
		// The listener itself is not null-checked, so a caller must always supply one.
		if (param == null || mContext == null) {
			listener.onFailed();
			return;
		}

		new NetOperate<GetUUIDResult>(mContext).url(LPHttpApi.API_LEITING + "/common/generate-uuid.json")
				.callBack(new SimpleRequestCallBack<GetUUIDResult>() {

					@Override
					public void onResponse(GetUUIDResult result) {
						if (!Utiles.handleStatus(mContext, result)) {
							listener.onFailed();
							return;
						}

						if (null == result) {
							listener.onFailed();
							return;
						}
						// The UUID is stored before onSuccess runs, so a listener that reads the
						// preference already sees the new value.
						SharedPreferencesManager.putString(ParamHandler.DEVICE_UUID, result.data.uuid);
						listener.onSuccess(result);
					}

					@Override
					public void onErrorResponse(HttpErrorProxy httpErrorProxy) {
						listener.onFailed();
					}
				}, GetUUIDResult.class).param(param).reqTimeout(20 * 1000).doRequest();
	}

	public GetUUIDModel setParam() {
		String mac = LPInfo.getMacAddress();
		String imei = ParamHandler.getImei();
		String additonalId = "";
		// When either the MAC or the IMEI is present, additionalId stays empty and only those
		// identifiers are sent.
		if (TextUtils.isEmpty(mac) && TextUtils.isEmpty(imei)) {
			if (Global.getUserId() != 0l) {
				// Example: with the clock at T milliseconds and user id 42, the hashed text is
				// "T_42", so different moments give different ids for the same user.
				additonalId = Utils.md5(System.currentTimeMillis() + "_" + Global.getUserId());
			} else {
				// Math.random()*1000 is a double, so the hashed text looks like "T_523.817…" with
				// a fraction part.
				additonalId = Utils.md5(System.currentTimeMillis() + "_" + Math.random() * 1000);
			}
		}

		GetUUIDParam p = new GetUUIDParam();
		p.additionalId = additonalId;
		p.wlanMac = mac;
		p.imei = imei;
		param = p;
		// Returns this so setParam().doRequest(listener) can be chained in that required order.
		return this;
	}

	public GetUUIDParam getParam() {
		return param;
	}

	public interface GetUUIDListener {
		void onSuccess(GetUUIDResult result);

		void onFailed();
	}
}
