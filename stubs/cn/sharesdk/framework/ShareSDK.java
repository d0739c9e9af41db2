// Stand-in for ShareSDK's entry class, written from the app's callers (share/Share.java, detail activities).
// A local stand-in of the share and sign-in service: nothing leaves the device.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareSDK {
	/** 每个平台在进程内只有一个实例 */
	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	static {
		platforms.put(SinaWeibo.NAME, new SinaWeibo());
		platforms.put(TencentWeibo.NAME, new TencentWeibo());
		platforms.put(QQ.NAME, new QQ());
		platforms.put(Wechat.NAME, new Wechat());
		platforms.put(WechatMoments.NAME, new WechatMoments());
	}

	/**
	 * Empty here, whereas ShareSDK's initSDK reads the app's SDK configuration and sets up the
	 * service.
	 */
	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return platforms.get(name);
	}

	public static void stopSDK(Context context) {
	}
}
