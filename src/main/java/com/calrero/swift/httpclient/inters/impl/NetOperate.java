/*
 * Builds and sends one HTTP request through a fluent builder: url, param, header, callBack and the
 * flags are stored in fields, then doRequest turns the annotated fields of the param bean into a
 * map by reflection, optionally validating them, and hands it to a client that createClient builds
 * once. Responses come back through an anonymous callback, which may save response headers to the
 * shared cookie store and may normalize annotated result fields. It forwards to the caller's
 * SimpleRequestCallBack only while canCallBack finds the weakly held locker still usable. Saved
 * cookies are merged into outgoing requests, and traffic figures are recorded when cat(true) is
 * set.
 */
package com.calrero.swift.httpclient.inters.impl;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.calrero.swift.httpclient.bean.param.BaseParamBean;
import com.calrero.swift.httpclient.bean.param.ParamFieldCheck;
import com.calrero.swift.httpclient.bean.param.Parma;
import com.calrero.swift.httpclient.bean.result.BaseResult;
import com.calrero.swift.httpclient.bean.result.ResultFieldCheck;
import com.calrero.swift.httpclient.error.HttpErrorProxy;
import com.calrero.swift.httpclient.inters.HttpClientParam;
import com.calrero.swift.httpclient.inters.WebLogBean;
import com.calrero.swift.httpclient.inters.impl.cookiemanager.SwiftCookieStore;
import com.calrero.bh.open.util.LogUtils;
import com.calrero.swift.util.MapUtils;
import com.calrero.swift.util.NetUtil;
import com.calrero.swift.webrequest.WebRequest;
import com.calrero.swift.webrequest.WebRequestCountManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NetOperate<T extends BaseResult> {


	private static final String TAG = NetOperate.class.getName();

	/**
	 * Caller-facing callback; results reach it only when canCallBack passes at the time the
	 * response arrives.
	 */
	public interface SimpleRequestCallBack<T extends BaseResult> {
		void onResponse(T response);
		void onErrorResponse(HttpErrorProxy error);
	}

	/**
	 * Selects which factory method createClient uses; type keeps its initial TYPE_VOLLEY value
	 * since nothing in this class reassigns it.
	 */
	public static final int TYPE_VOLLEY = 0;
	public static final int TYPE_AQ     = 1;
	private int type   = TYPE_VOLLEY;
	private boolean mIsCatUse = false;

	private Map<String, String> mHeaders;
	/**
	 * Starts out pointing at this instance, so callbacks are delivered until locker(...) swaps in
	 * an Activity, Fragment or other owner whose state then gates them; held weakly so a pending
	 * request does not keep that owner alive.
	 */
	private WeakReference<Object> mLocker = new WeakReference<Object>(this);
	
	protected Context mContext;
	private String mUrl = "";
	private SimpleRequestCallBack<T> mCallBack;
	private boolean mCheckResult = false;
	private boolean mCheckParam = false;
	private boolean mIsSafeCookie = true;
	private Class<?> mResultClass;
	private int mReqtimeout = -1;//请求超时默认是-1
	private BaseParamBean mParam;
	private boolean repeatflag = true;

	/**
	 * Built lazily on the first doRequest and reused afterwards, so the client type and timeout in
	 * effect at that first call stay fixed for this instance.
	 */
	private BaseHttpClient<?> mClient;
	/**
	 * Last error delivered to the callback; a later success does not clear it.
	 */
	private HttpErrorProxy mHttpError;
	
	public boolean isRepeatflag() {
		return repeatflag;
	}

	public NetOperate(Context context){
		setContext(context);
	}

	public void setRepeatflag(boolean repeatflag) {
		this.repeatflag = repeatflag;
	}
	
	/**
	 * Sends with POST.
	 */
	public <R extends T> void doRequest(SimpleRequestCallBack<R> callBack,Class<?> clazz){
		doRequest(callBack, clazz, RequestMethod.METHOD_POST);
	}

	
	/**
	 * Non-null arguments replace what callBack(...) stored and null ones keep it, which is how
	 * doRequest() reuses the builder's settings. If building parameters fails, for example when a
	 * checked field fails validation, the callback gets an error carrying the exception message
	 * and no request is sent.
	 */
	public <R extends T> void doRequest(SimpleRequestCallBack<R> callBack,Class<?> clazz,RequestMethod method){
		if (callBack != null) {
			mCallBack = (SimpleRequestCallBack<T>) callBack;
		}
		if (clazz != null) {
			mResultClass = clazz;
		}
		
		String url = getUrl();
		HttpClientParam params = null;
		try {
			params = toParam();
		} catch (Exception e) {
			LogUtils.e(e.getMessage());
			if(canCallBack() && mCallBack!=null){
				mCallBack.onErrorResponse(new HttpErrorProxy(e.getMessage()));
			}
			return;
		}
		// Passes mResultClass, which may still be null if neither callBack(...) nor this call
		// supplied a class.
		createClient(mResultClass);
		if(canCallBack()){
			// A copy, so the caller's map keeps its own Cookie for later requests.
			Map<String, String> headers = mHeaders == null ? null : new HashMap<String, String>(mHeaders);
			// Merging runs on the copy, so a Cookie entry moved into the global cookie header is
			// removed from the copy and not from mHeaders.
			if(mIsSafeCookie){
				Map<String, String> cookie = addCookies(headers);
				BaseHttpClient.addGlobalHeader(cookie);
			}
			mClient.setHeaders(headers);
			mClient.setRepeatflag(repeatflag);
			mClient.httpRequest(url,params, method,-1L, mResultClass);
		}
	}
	
	public void doRequest(){
		doRequest(null, null, RequestMethod.METHOD_POST);
	}

	/**
	 * Synchronized so concurrent first requests build only one client. The callback objects read
	 * mCallBack, mCheckResult and mIsSafeCookie when a response arrives, so builder changes made
	 * after creation still take effect there.
	 */
	private synchronized void createClient(Class<?> clazz){
		if(clazz==null){
			new IllegalArgumentException("result is not null");
		}
		if (mClient == null) {
			if (type == TYPE_VOLLEY) {
				mClient = HttpClientFactory.getInstance().buildHttpClient(new HttpCallbackExt<T>() {

					@SuppressWarnings("unchecked")
					@Override
					public void onResponse(T response, int statusCode, HttpClientParam... params) {
						// Response headers go to the shared cookie store before delivery, so the
						// next request from any instance can send them.
						if(mIsSafeCookie){
							saveCookies(response);
						}
						if(canCallBack() && mCallBack!=null){
							// When validation throws, including on a null response, the exception
							// is printed and the unmodified response is still delivered below.
							if(mCheckResult){
								try {
									long start = System.currentTimeMillis();
									response = (T) checkResultField(response, response.getClass());
									Log.e(TAG, "校验结果" + (System.currentTimeMillis() - start) + " ms");
									if (response!=null) {
										mCallBack.onResponse(response);
										return;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							mCallBack.onResponse(response);
						}
					}

					@Override
					public void onErrorResponse(HttpErrorProxy error,
							HttpClientParam... params) {
						if(canCallBack() && mCallBack!=null){
							mHttpError = error;
							mCallBack.onErrorResponse(error);
						}
					}

					@Override
					public void handlerWebLog(WebLogBean log, T res,
							HttpErrorProxy error) {
						requestStatistics(log, res, error);
					}
				},clazz);
				// The timeout is copied only when the Volley client is created; later reqTimeout
				// calls do not reach it.
				mClient.reqtimeout = mReqtimeout;
				mClient.setRepeatflag(isRepeatflag());
			} else if(type == TYPE_AQ){
				// This branch neither saves cookies nor validates results.
				mClient = HttpClientFactory.getInstance().buildAqueryHttpClient(new HttpCallbackExt<T>() {

					@Override
					public void onResponse(T response, int statusCode, HttpClientParam... params) {
						if(canCallBack() && mCallBack!=null){
							mCallBack.onResponse(response);
						}
					}

					@Override
					public void onErrorResponse(HttpErrorProxy error,
							HttpClientParam... params) {
						if(canCallBack() && mCallBack!=null){
							mHttpError = error;
							mCallBack.onErrorResponse(error);
						}				
					}

					@Override
					public void handlerWebLog(WebLogBean log, T res,
							HttpErrorProxy error) {
						requestStatistics(log, res, error);
					}
				},clazz,null);
			}
		}
	}
	
	private void saveCookies(T response){
		if(response!=null){
			SwiftCookieStore.getInstance().addCookies(response.responseHeader);
		}
	}
	
	//同步合并已保存的cookie与请求头中的cookie
	private synchronized static Map<String, String> addCookies(Map<String, String> header){
		// Static and synchronized so merges from concurrent instances do not interleave on the
		// store's map. Worked case: the store holds Cookie a=1 and the header copy holds Cookie
		// b=2; the result holds a=1;b=2 and the copy loses its Cookie entry. With no saved cookies
		// the method returns null and the header is left alone.
		Map<String, String> cookies = SwiftCookieStore.getInstance().getCookieHeader();
		if (MapUtils.isEmpty(cookies)) {
			cookies = null;
		}else{
			if (!MapUtils.isEmpty(header)&&header.containsKey("Cookie")) {
				String selfCookie=header.get("Cookie");
				String tempCookie=cookies.get("Cookie");
				// If either side is empty, both are kept as they are and the request copy still
				// carries its own Cookie.
				if(!TextUtils.isEmpty(tempCookie)&&!TextUtils.isEmpty(selfCookie)){
					tempCookie += (";"+selfCookie);
					cookies.put("Cookie", tempCookie);
					header.remove("Cookie");
				}
			}
		}
		return cookies;
	}
	
	/*校验对象 成员域对象是否为空...
	 * String 为空或者"null"字符串时置为""
	 * List、Map 的元素及其他对象递归校验
	 * */
	@SuppressWarnings("unchecked")
	protected Object checkResultField(Object beanReflect,Class<?> clazz)throws Exception {
		// A null bean throws, so the response path falls back to delivering the raw response.
		if (beanReflect == null) {
			throw new Exception("callback result is null");
		}
		// Only fields marked with ResultFieldCheck are touched, and the field's declared type
		// picks the branch, so a field declared as ArrayList or HashMap goes to the last branch
		// and is walked as a plain object rather than element by element.
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			ResultFieldCheck annotation = field.getAnnotation(ResultFieldCheck.class);
			if (annotation!=null) {
				if(!field.isAccessible()){//暴力取消私有限制
					field.setAccessible(true);
				}
				String fieldKey = field.getName();
				Object fieldValue = field.get(beanReflect);
				Class<?> fieldType = field.getType();
				if (fieldType.equals(String.class)) {
					if (fieldValue==null||TextUtils.isEmpty((String)fieldValue)||"null".equalsIgnoreCase((String)fieldValue)) {
						field.set(beanReflect, "");
						Log.e(TAG, clazz.getSimpleName()+" "+fieldKey+"  为空");
					}
				} else if(fieldType.equals(List.class)) {
					if (fieldValue!=null) {
						List list = (List)fieldValue;
						// Each element is checked against its own runtime class.
						for (Object tempObj : list) {
							checkResultField(tempObj, tempObj.getClass());
						}
					}
				} else if(fieldType.equals(Map.class)) {
					if (fieldValue!=null) {
						Map map = (Map) fieldValue;
						Set keys = map.keySet();
						Iterator iterator = keys.iterator();
						while (iterator.hasNext()) {
							Object object = iterator.next();
							// Only the values are checked; keys are left as they are.
							checkResultField(map.get(object), map.get(object).getClass());
						}
					}
				} else {
					if (fieldValue!=null) {
						checkResultField(fieldValue, fieldValue.getClass());
					}
				}
			}
		}
		//递归父类
		Class<?> superClass = clazz.getSuperclass();
		// Walks up to Object, which declares no annotated fields, so every level of the hierarchy
		// is normalized on the same instance.
		if (superClass!=null) {
			checkResultField(beanReflect, superClass);
		}
		return beanReflect;
	}

	
	/**
	 * 对象  转化为  接口请求参数
	 */
	private HttpClientParam toParam() throws IllegalArgumentException, IllegalAccessException, InstantiationException{
		
		// With no param bean the request goes out with an empty parameter set.
		HttpClientParam paramBean = new HttpClientParam();
		BaseParamBean param = getParam();
		if(param!=null)
		{
			Class<?> clazz = param.getClass();
			Map<String, Object> mapParams = new HashMap<String, Object>();
			mapParams = parseParam(clazz, mapParams, param);
			paramBean.addParam(mapParams);
			logParam(mapParams);
		} 
		return paramBean;
	}
	
    /**
     * 反射 对象 返回 map<String,Object>参数
     */
	private Map<String, Object> parseParam(Class<?> clazz,Map<String, Object> mapParams,Object object)throws IllegalArgumentException, IllegalAccessException, InstantiationException {
		// Only Parma-annotated fields are sent, keyed by their Java field name. Subclass fields
		// are put first and superclass fields after, so when two levels declare the same name the
		// superclass value overwrites it in the map.
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			Parma annotation = field.getAnnotation(Parma.class);
			if(annotation!=null){
				if(!field.isAccessible()){//暴力取消私有限制
					field.setAccessible(true);
				}
				String key = field.getName();
				Object value;
				// With checking on, a failed field throws and aborts the whole request in
				// doRequest.
				if (mCheckParam) {//校验非空的
					long start = System.currentTimeMillis();
					value = checkParamField(field,object);
					Log.e(TAG, "校验参数" + (System.currentTimeMillis() - start) + " ms");
				}else{
					value = field.get(object);
				}
				mapParams.put(key, value);
			}
		}
		Class<?> superClass = clazz.getSuperclass();
		// Stops before Object.
		if(superClass!=null && !superClass.equals(Object.class)){
			parseParam(superClass, mapParams, object);
		}
		return mapParams;
	}
	
	
	/*校验对象 成员域对象是否为空...
	 * 基本类型为最小值(char 为0)时视为空
	 * String 为空或者"null"字符串
	 * 为空时取注解默认值，无默认值抛出异常
	 * */
	private Object checkParamField(Field field,Object object)throws IllegalAccessException, IllegalArgumentException {
		// Minimum values serve as unset markers because primitives cannot be null. Worked case: an
		// int field left at Integer.MIN_VALUE with valueInt 5 is sent as 5; if valueInt is also
		// Integer.MIN_VALUE, postError throws and doRequest reports the field name with 校验不通过 to
		// the callback.
		String fieldKey    = field.getName();
			ParamFieldCheck checkAnnotation = field.getAnnotation(ParamFieldCheck.class);
			// A field without the check annotation is sent as it is.
			if (checkAnnotation == null) {
				return field.get(object);
			}
			Class<?> fieldType = field.getType();
			Object fieldValueObj;   
			// A String that is null, empty or "null" takes valueString, unless valueString is
			// itself "null", which marks the field as required; any other string falls through to
			// the final return.
			if (fieldType.equals(String.class)) {
				fieldValueObj = field.get(object);
				String fieldValue =  (String) fieldValueObj;
				if (TextUtils.isEmpty(fieldValue)
						|| "null".equalsIgnoreCase(fieldValue)) {
					if (!"null".equalsIgnoreCase(checkAnnotation.valueString())) {
						return checkAnnotation.valueString();
					}else{
						postError(fieldKey);
					}
				}
			} else if(fieldType.equals(byte.class)) {
				byte fieldValue =  field.getByte(object);
				if (fieldValue == Byte.MIN_VALUE){
						if (checkAnnotation.valueByte() != Byte.MIN_VALUE) {
							return checkAnnotation.valueByte();
						}else{
							postError(fieldKey);
						}
				}else{
					return fieldValue;
				}
			} else if(fieldType.equals(short.class)) {
				short fieldValue =  field.getShort(object);
				if (fieldValue == Short.MIN_VALUE) {
						if (checkAnnotation.valueShort() != Short.MIN_VALUE) {
							return checkAnnotation.valueShort();
						}else{
							postError(fieldKey);
						}
				}else{
					return fieldValue;
				}
			} else if(fieldType.equals(int.class)) {
				int fieldValue =  field.getInt(object);
				if (fieldValue == Integer.MIN_VALUE) {
					if (checkAnnotation.valueInt() != Integer.MIN_VALUE) {
						return checkAnnotation.valueInt();
					}else{
							postError(fieldKey);
					}
				}else{
					return fieldValue;
				}
			} else if(fieldType.equals(long.class)) {
				long fieldValue =  field.getLong(object);
				if (fieldValue == Long.MIN_VALUE) {
					if (checkAnnotation.valueLong() != Long.MIN_VALUE) {
						return checkAnnotation.valueLong();
					}else{
							postError(fieldKey);
					}
				}else{
					return fieldValue;
				}
			} else if(fieldType.equals(char.class)) {
				char fieldValue =  field.getChar(object);
				// char uses 0 as its unset marker, which is also its minimum value.
				if (fieldValue  == 0) {
					if (checkAnnotation.valueChar() != 0) {
						return checkAnnotation.valueChar();
					}else{
							postError(fieldKey);
					}
				}else{
					return fieldValue;
				}
			} else if(fieldType.equals(float.class)) {
				float fieldValue =  field.getFloat(object);
				// Float.MIN_VALUE is the smallest positive float, not the most negative, so only a
				// field holding exactly that tiny value counts as unset; the double branch below
				// works the same way.
				if (fieldValue == Float.MIN_VALUE) {
					if (checkAnnotation.valueFloat() != Float.MIN_VALUE) {
						return checkAnnotation.valueFloat();
					}else{
							postError(fieldKey);
					}
				}else{
					return fieldValue;
				}
			} else if(fieldType.equals(double.class)) {
				double fieldValue =  field.getDouble(object);
				if (fieldValue == Double.MIN_VALUE) {
					if (checkAnnotation.valueDouble() != Double.MIN_VALUE) {
						return checkAnnotation.valueDouble();
					}else{
						postError(fieldKey);
					}
				}else{
					return fieldValue;
				}
			}else {
				// Other types, including boxed numbers, are sent without checks.
				return field.get(object);
			}
			// Reached only by a non-empty String, since postError always throws.
			return field.get(object);
		}
	
	//必须资源 却为null 抛出异常
	private void postError(String fielName) throws IllegalArgumentException{
		// Always throws, so the callers never continue past their else branches.
		Log.e(TAG, fielName+" 校验不通过 ");
		throw new IllegalArgumentException(fielName+" 校验不通过 ");
	}

	/**
	 * Returns false once the locker has been collected, when an Activity locker is finishing, or
	 * when a Fragment locker is being removed; any other live locker allows delivery.
	 */
	private boolean canCallBack(){
		boolean can = false;
		Object locker = mLocker.get();
		if (locker!=null) {
			if (locker instanceof Activity) {
				Activity temp = (Activity)locker;
				if (!temp.isFinishing()) {
					can = true;
				}
			}else if(locker instanceof Fragment){
				Fragment temp = (Fragment)locker;
				if (!temp.isRemoving()) {
					can = true;
				}
			}else{
				can = true;
			}
		}else{
			can = false;
		}
		return can;
	}
	
	private void logParam(Map<String, Object> paramMap){
		StringBuffer buffer = new StringBuffer();
		Set<Map.Entry<String,Object>> set = paramMap.entrySet();
	    Iterator<Map.Entry<String,Object>> iterator = set.iterator();
	    while(iterator.hasNext()){
    		Map.Entry<String,Object> entry = iterator.next();
    		buffer.append("["+entry.getKey()+"="+entry.getValue()+"]");
	    }
	}

		/**
		 * True after any error has reached the callback, even if a later request succeeded.
		 */
		public boolean isHttpError(){
			return mHttpError!=null;
		}

		public HttpErrorProxy getHttpError(){
			return mHttpError;
		}
		/**取消请求*/
		public void cancel(){
			// Has no effect before the first doRequest, since the client does not exist yet.
			if(mClient!=null){
				mClient.cancelRequest();
			}
		}

		/**
		 * Records traffic figures for each completed call when cat(true) was set; with no network
		 * per NetUtil.checkNet, the status field is recorded as -100 instead of logBean.hs.
		 */
		protected void requestStatistics(WebLogBean logBean, T result,HttpErrorProxy error) {
			if (mIsCatUse) {
				int hs = logBean.hs;
				if (!NetUtil.checkNet(mContext)) {
					hs = -100;
				}

				WebRequestCountManager.getSingleton().addWebRequest(
						new WebRequest(logBean.requestbyte, logBean.responsebyte,
								(int) (logBean.network), logBean.versioncode, logBean.ts,
								logBean.url, logBean.systemts, hs, 0));
			}
		}
		
		public NetOperate<T> cat(boolean isCatUseful)
		{
			setCatUseful(isCatUseful);
			return this;
		}
		
		private void setCatUseful(boolean isCatUse){
			mIsCatUse = isCatUse;
		}
		
		public boolean isCatUseful(){
			return mIsCatUse;
		}
		
		
		
		/**
		 * An Activity is replaced by its application context so this object holds no reference to
		 * the Activity.
		 */
		private void setContext(Context context) {
			if (context instanceof Activity) {
				mContext = ((Activity)context).getApplicationContext();
			}else{
				mContext = context;
			}
		}
		
		public Context getContext() {
			return mContext;
		}
		
		/**
		 * A null argument leaves the current locker in place.
		 */
		public NetOperate<T> locker(Object object)
		{
			if (object!=null) {
				setLocker(object);
			}
			return this;
		}
		
		private void setLocker(Object object)
		{
			mLocker = new WeakReference<Object>(object);
		}
		


		public Object getLocker()
		{
			return mLocker.get();
		}
		
		
		public NetOperate<T> reqTimeout(int reqtimeout)
		{
			setReqtimeout(reqtimeout);
			return this;
		}
		
		private void setReqtimeout(int reqtimeout)
		{
			mReqtimeout = reqtimeout;
		}
		
		public int getReqtimeout()
		{
			return mReqtimeout;
		}

		
		public NetOperate<T> url(String url) {
			setUrl(url);
			return this;
		}
		
		private void setUrl(String url)
		{
			mUrl = url;
		}
		
		public String getUrl()
		{
			return mUrl;
		}

		public NetOperate<T> repeat(boolean repeat)
		{
			setRepeatflag(repeat);
			return this;
		}
		
		public NetOperate<T> param(BaseParamBean param){
			setParam(param);
			return this;
		}
		
		private void setParam(BaseParamBean param)
		{
			mParam = param;
		}
		
		public BaseParamBean getParam()
		{
			return mParam;
		}

		/**
		 * Keeps the caller's map itself; doRequest works on a copy of it.
		 */
		public NetOperate<T> header(Map<String, String> header){
			mHeaders = header;
			return this;
		}
		
		public  Map<String, String> getHeader()
		{
			return mHeaders;
		}
		
		/**私有控制*/
		private void setHeader(Map<String, String> header)
		{
			header(header);
		}

		/**
		 * Turns cookie saving and merging on or off; it is on by default.
		 */
		public NetOperate<T> cookie(boolean cookie) {
			mIsSafeCookie = cookie;
			return this;
		}
		
		/**
		 * The result class given here is the one that reflection and the client use unless
		 * doRequest passes another.
		 */
		public <R extends T> NetOperate<T> callBack(SimpleRequestCallBack<R> callBack,Class<R> resultClass) {
			setCallBack(callBack,resultClass);
			return this;
		}
		
		private void setCallBack(SimpleRequestCallBack<? extends T> callBack,Class<? extends T> resultClass){
			mCallBack    = (SimpleRequestCallBack<T>) callBack;
			mResultClass = resultClass;
		}
		
		public SimpleRequestCallBack<T> getCallBack()
		{
			return mCallBack;
		}
		
		/*设置对象校验非空值*/
		public NetOperate<T> checkResultField(boolean checkField) {
			// Overloads the reflective checkResultField; this one only sets the flag read in the
			// Volley response path.
			mCheckResult = checkField;
			return this;
		}
		
		public boolean getCheckResultField(){
			return mCheckResult;
		}
		
		/*设置对象校验非空值*/
		public NetOperate<T> checkParamField(boolean checkField){
			// Read during parseParam, so it must be set before doRequest.
			mCheckParam = checkField;
			return this;
		}
		/*获取校验非空值*/
		public boolean getCheckParamField(){
			return mCheckParam;
		}

}
