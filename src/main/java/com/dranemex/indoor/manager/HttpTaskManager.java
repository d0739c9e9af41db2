/*
 * Sends asynchronous HTTP requests through one shared AsyncWeiboRunner. Each public entry point
 * adds the common device fields to the caller's Parameters, wraps the listener in a
 * WeiboHttpStack, and hands both to the runner together with this class's Handler. The runner
 * reports progress as messages, and the handler routes each one by its code to the listener's
 * onStart, onComplete or onException. http and httpPost also add uid, appid, time and an MD5 token
 * built by getToken from those same values. The singleton is created lazily, and its Handler binds
 * to the looper of the thread that first calls getInstance.
 */
package com.dranemex.indoor.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dranemex.indoor.ApplicationEx;
import com.dranemex.indoor.bean.Device;
import com.dranemex.indoor.bean.LoginInfo;
import com.dranemex.indoor.net.AsyncWeiboRunner;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.net.WeiboException;
import com.dranemex.indoor.net.WeiboHttpStack;
import com.dranemex.indoor.utils.LogUtil;
import com.dranemex.indoor.utils.MD5;

import java.io.ByteArrayOutputStream;

/**
 *http请求管理类
 */
public class HttpTaskManager {
	protected static final String TAG = HttpTaskManager.class.getSimpleName();
	/**
	 * Message codes the runner puts in Message.what. MSG_WHAT_ERROR has no branch in handleMessage
	 * and falls through to default.
	 */
	private static final int MSG_WHAT_START = 0;
	private static final int MSG_WHAT_ERROR = 1;
	private static final int MSG_WHAT_SUCCESS = 2;
	private static final int MSG_WHAT_EXCEPITON = 3;
	/**
	 * Overwritten by every request, so its value after a call reflects only the most recent
	 * request.
	 */
	private String time;
	private LoginInfo info;
	private AsyncWeiboRunner runner;
	private Context context;
	
	public static HttpTaskManager instance;
	
	/**
	 * Lazy creation without locking: the first call must come from a thread that has a Looper,
	 * because the Handler field is built during construction.
	 */
	public static HttpTaskManager getInstance() {
		if(instance == null) {
			instance = new HttpTaskManager();
		}
		return instance;
	}
	
	private HttpTaskManager() {
		runner = new AsyncWeiboRunner();
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message must carry the WeiboHttpStack in its data bundle under "httpStack";
			// the listener is taken from it.
			WeiboHttpStack httpStack = (WeiboHttpStack) msg.getData().getSerializable("httpStack");
			switch (msg.what) {
			case MSG_WHAT_START:
				httpStack.getListener().onStart();
				break;
			case MSG_WHAT_SUCCESS:
				httpStack.getListener().onComplete((String)msg.obj);
				break;
			case MSG_WHAT_EXCEPITON:
				httpStack.getListener().onException((WeiboException)msg.obj);
				break;
			default:
				break;
			}
			
		}
		
	};

	/**
	 * 异步获取网络数据接口
	 * @param url 地址
	 * @param source 请求方式:GET/POST
	 * @param fun 方法名称
	 * @param appid api id
	 * @param parameters 参数
	 * @param requestType 返回值类型
	 * @param secrectKey 密钥
	 * @param listener 监听器
	 */
	public void http(String url, String source, String fun, String appid, Parameters parameters,
			RequestType requestType, String secrectKey, ResponseListener listener) {
		// Unix time in seconds, for example 12345678 ms becomes "12345". The same string goes into
		// both the "time" parameter and the token.
		time = String.valueOf(System.currentTimeMillis()/1000);
		info = ApplicationEx.getInstance().getLoginInfo();
		Device device = ApplicationEx.getInstance().getDevice();
		// Falls back to "0" when there is no login, or when the uid is null or empty.
		String uid = "0";
		if (info != null && info.getUid() != null && !"".equals(info.getUid())) {
			uid = info.getUid();
		} 
		WeiboHttpStack httpStack = new WeiboHttpStack(time,listener,requestType,fun);
		parameters.add("uid",uid);
		parameters.add("appid",appid);
		parameters.add("time",time);
		LogUtil.i(TAG, url+" : "+"请求http服务的时间 : "+time);
		// The token is computed from the same uid, appid, time and fun that are sent, so the
		// server can rebuild it.
		parameters.add("token",getToken(uid,appid,time,fun,secrectKey));
		// The device is dereferenced without a null check, so ApplicationEx must already hold a
		// Device before any request.
		parameters.add("devices",device.getDevices());
		parameters.add("system",device.getSystem());
		parameters.add("version",device.getVersion());
		parameters.add("unique_id",device.getDeviceId());
		parameters.add("apptype","2020");
		
		// The request address is the plain concatenation url+fun, with no separator added.
		runner.request(url+fun,parameters,source,httpStack,handler);
	}
	
	/**
	 * 异步获取网络数据接口
	 * @param url 地址
	 * @param source 请求方式:GET/POST
	 * @param fun 方法名称
	 * @param parameters 参数
	 * @param requestType 返回值类型
	 * @param listener 监听器
	 */
	public void httpGet(String url, String source, String fun,Parameters parameters,
			RequestType requestType, ResponseListener listener) {
		// Unlike http and httpPost, this uses milliseconds and sends no uid, appid, time or token;
		// the time value only goes into the WeiboHttpStack.
		time = String.valueOf(System.currentTimeMillis());
		WeiboHttpStack httpStack = new WeiboHttpStack(time,listener,requestType,fun);
		Device device = ApplicationEx.getInstance().getDevice();
		parameters.add("devices",device.getDevices());
		parameters.add("system",device.getSystem());
		parameters.add("version",device.getVersion());
		parameters.add("unique_id",device.getDeviceId());
		parameters.add("apptype","2020");
		runner.request(url+fun,parameters,source,httpStack,handler);
	}
	
	
	/**
	 * 异步POST的方式向服务器提交数据接口
	 * @param url 地址
	 * @param fun 方法名称
	 * @param appid api id
	 * @param parameters 参数
	 * @param requestType 返回值类型
	 * @param secrectKey 密钥
	 * @param listener 监听器
	 * @param os 输出流
	 */
	public void httpPost(String url, String fun, String appid, Parameters parameters,
			RequestType requestType, String secrectKey, ResponseListener listener,ByteArrayOutputStream os) {
		
		time = String.valueOf(System.currentTimeMillis()/1000);
		info = ApplicationEx.getInstance().getLoginInfo();
		Device device = ApplicationEx.getInstance().getDevice();
		String uid = "0";
		// A uid already in the parameters wins, then the logged-in uid, then "0".
		String u=parameters.getValue("uid");
		if (!TextUtils.isEmpty(u)) {
			uid=u;
		}else if (info != null && info.getUid() != null && !"".equals(info.getUid())) {
			uid = info.getUid();
		}
		
		WeiboHttpStack httpStack = new WeiboHttpStack(time,listener,requestType,fun);
		parameters.add("uid",uid);
		parameters.add("appid",appid);
		parameters.add("time",time);
		LogUtil.i(TAG, url+" : "+"请求http服务的时间 : "+time);
		parameters.add("token",getToken(uid,appid,time,fun,secrectKey));
		parameters.add("devices",device.getDevices());
		parameters.add("system",device.getSystem());
		parameters.add("version",device.getVersion());
		parameters.add("unique_id",device.getDeviceId());
		// Always sends as POST and passes the output stream on to the runner; unlike the other two
		// entry points, no "apptype" parameter is added.
		runner.request(url+fun,parameters,"POST",httpStack,handler,os);
	}
	/**
	 * 停止网络请求
	 */
	public void clearHttpRequest(){
		// Delegates to the runner, which owns the pending requests.
		runner.clear();
	}
	/**
	 * 组合参数
	 * @param uid UID用户名
	 * @param appid API的ID
	 * @param time 时间戳
	 * @param fun 函数名称
	 * @param secrectKey 密钥
	 * @return appid+secrectKey+time+fun+uid的md5字符串
	 */
	private String getToken(String uid,String appid,String time,String fun,String secrectKey){
		// Joins appid, secrectKey, time, fun and uid in that order and hex-encodes their MD5, for
		// example appid "a", key "k", time "100", fun "f", uid "0" hashes "ak100f0".
		StringBuilder str = new StringBuilder();
		str.append(appid).append(secrectKey).append(time).append(fun).append(uid);
		String md5 = MD5.hexdigest(str.toString());

		return md5;
	}
	
	
}
