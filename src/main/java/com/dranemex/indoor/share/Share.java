/*
 * Static wrappers around ShareSDK that post content, authorize, sign out or read the nickname for
 * QQ, Sina Weibo, Tencent Weibo, WeChat friends and WeChat Moments. Each method first initializes
 * the SDK with the given context and looks up the named platform. Where a listener is taken, it is
 * attached before the action starts, so results arrive through that listener rather than as return
 * values. The two WeChat entry points map a WeChatType to a shareType and its content fields
 * through two helpers that differ only in the params class they create.
 */
package com.dranemex.indoor.share;

import android.content.Context;
import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class Share {
	
	/**
	 * Sends text plus an optional local image path or image URL, and reports the outcome to
	 * listener.
	 */
	public static final void SinaWeiboShare(Context context,
			String text,String imagePath,String imgaeUrl,
			PlatformActionListener listener){
		ShareSDK.initSDK(context);
		Platform sinaWeibo=ShareSDK.getPlatform(context, SinaWeibo.NAME);
		sinaWeibo.setPlatformActionListener(listener);
		SinaWeibo.ShareParams sp=new SinaWeibo.ShareParams();
		sp.text=text;
		sp.imagePath=imagePath;
		sp.imageUrl=imgaeUrl;
		sinaWeibo.share(sp);
	}
	
	/**
	 * Same flow as SinaWeiboShare, but posts to Tencent Weibo.
	 */
	public static final void TencentShare(Context context,String text,
			String path,String url,
			PlatformActionListener listener){
		ShareSDK.initSDK(context);
		Platform tencentWeibo=ShareSDK.getPlatform(context, TencentWeibo.NAME);
		tencentWeibo.setPlatformActionListener(listener);
		TencentWeibo.ShareParams sp=new  TencentWeibo.ShareParams();
		sp.text=text;
		sp.imagePath=path;
		sp.imageUrl=url;
		tencentWeibo.share(sp);
	}
	/**
	 * Starts the Tencent Weibo authorization flow; success or failure reaches listener.
	 */
	public static final void TecncentAuthorize(Context context,
			PlatformActionListener listener){
		ShareSDK.initSDK(context);
		Platform tencentWeibo=ShareSDK.getPlatform(context, TencentWeibo.NAME);
		tencentWeibo.setPlatformActionListener(listener);
		tencentWeibo.authorize();
	}
	/**
	 * Clears the stored credentials only when the platform holds a valid session; otherwise the
	 * call does nothing.
	 */
	public static final void removeTecncentAccount(Context context){
		ShareSDK.initSDK(context);
		Platform tencentWeibo=ShareSDK.getPlatform(context, TencentWeibo.NAME);
		if (tencentWeibo.isValid()) {
			tencentWeibo.removeAccount();
		}
	}
	/**
	 * Starts the Sina Weibo authorization flow and reports the result to listener.
	 */
	public static final void SinaAuthorize(Context context,
			PlatformActionListener listener){
		ShareSDK.initSDK(context);
		Platform sinaWeibo=ShareSDK.getPlatform(context, SinaWeibo.NAME);
		sinaWeibo.setPlatformActionListener(listener);
		sinaWeibo.authorize();
	}
	public static final void removeSinaAccount(Context context){
		ShareSDK.initSDK(context);
		Platform sinaWeibo=ShareSDK.getPlatform(context, SinaWeibo.NAME);
		if (sinaWeibo.isValid()) {
			sinaWeibo.removeAccount();
		}
	}
	/**
	 * Reads the nickname saved in the platform's local database after authorization, and returns
	 * an empty string when there is no valid session.
	 */
	public static final String getTecncentNickName(Context context){
		String nickName="";
		ShareSDK.initSDK(context);
		Platform tencentWeibo=ShareSDK.getPlatform(context, TencentWeibo.NAME);
		if (tencentWeibo.isValid()) {
			nickName=tencentWeibo.getDb().get("nickname");
		}
		return nickName;
	}
	/**
	 * Same lookup as getTecncentNickName, but for Sina Weibo.
	 */
	public static final String getSinaNickName(Context context){
		String nickName="";
		ShareSDK.initSDK(context);
		Platform sinaWeibo=ShareSDK.getPlatform(context, SinaWeibo.NAME);
		if (sinaWeibo.isValid()) {
			nickName=sinaWeibo.getDb().get("nickname");
		}
		return nickName;
	}
	/**
	 * The arguments reach the helper in a different order from how they arrive here (filePath,
	 * imagePath, imageUrl, bitmap, url), and WeChatMomentShare takes them in yet another order, so
	 * callers must match each signature on its own.
	 */
	public static final void WeChatShare(Context context,
			PlatformActionListener listener,WeChatType type,String title,String text,String imagePath,String imageUrl,String url,String filePath,Bitmap bitmap){
		ShareSDK.initSDK(context);
		Platform wechat=ShareSDK.getPlatform(context, Wechat.NAME);
		wechat.setPlatformActionListener(listener);
		Platform.ShareParams sp=getWechatShareParams(type, title, text, filePath, imagePath, imageUrl, bitmap, url);
		wechat.share(sp);
	}
	/**
	 * Posts to WeChat Moments; unlike WeChatShare, its parameter order matches the helper's.
	 */
	public static final void WeChatMomentShare(Context context,
			PlatformActionListener listener,WeChatType type,String title,String text,String filePath,String imagePath,String imageUrl,Bitmap bitmap,String url){
		ShareSDK.initSDK(context);
		Platform wechat=ShareSDK.getPlatform(context, WechatMoments.NAME);
		wechat.setPlatformActionListener(listener);
		Platform.ShareParams sp=getWechatMomentShareParams(type, title, text, filePath, imagePath, imageUrl, bitmap, url);
		wechat.share(sp);
	}
	// shareType: 1 text, 2 image, 4 web page, 6 video, 8 file, 9 emoji
	private static Platform.ShareParams getWechatShareParams(WeChatType type,
			String title, String text, String filePath, String imagePath,
			String imageUrl, Bitmap bitmap, String url) {
		// Title and text are set for every type, so image and file shares carry them too. Each
		// branch then sets shareType and only the fields that type uses; e.g. URL_PAGE sends url
		// with a remote thumbnail taken from imageUrl.
		Wechat.ShareParams sp= new Wechat.ShareParams();
		sp.title=title;
		sp.text=text;
		if (type==WeChatType.TEXT) {
			sp.title=title;
			sp.text=text;
			sp.shareType=1;
		}else if (type==WeChatType.BITMAP_IMAGE) {
			sp.shareType=2;
			sp.imageData=bitmap;
		}else if (type==WeChatType.BITMAP_PAGE) {
			sp.shareType=4;
			sp.url=url;
			sp.imageData=bitmap;
		}else if (type==WeChatType.FILE) {
			sp.shareType=8;
			sp.filePath=filePath;
			sp.imagePath=imagePath;
		}else if (type==WeChatType.LOCAL_IMAGE) {
			sp.shareType=2;
			sp.imagePath=imagePath;
		}else if (type==WeChatType.URL_IMAGE) {
			sp.shareType=2;
			sp.imageUrl=imageUrl;
		}else if (type==WeChatType.URL_PAGE) {
			sp.shareType=4;
			sp.url=url;
			sp.imageUrl=imageUrl;
		}else if (type==WeChatType.LOCAL_PAGE) {
			sp.shareType=4;
			sp.url=url;
			sp.imagePath=imagePath;
		}else if (type==WeChatType.VIDEO) {
			sp.shareType=6;
			sp.url=url;
			sp.imagePath=imagePath;
		}else if (type==WeChatType.LOCAL_EMOJI) {
			sp.shareType=9;
			sp.imagePath=imagePath;
		}else if (type==WeChatType.URL_EMOJI) {
			sp.shareType=9;
			sp.imageUrl=imageUrl;
		}else if (type==WeChatType.BITMAP_EMOJI) {
			sp.shareType=9;
			sp.imageData=bitmap;
		}
		// MUSIC, APP_FILE and APP_JS match no branch, so for them only title and text are set and
		// shareType is left unset.
		return sp;
	}
	private static Platform.ShareParams getWechatMomentShareParams(WeChatType type,
			String title, String text, String filePath, String imagePath,
			String imageUrl, Bitmap bitmap, String url) {
		// Fills the fields exactly as getWechatShareParams does, but builds WechatMoments params
		// instead.
		WechatMoments.ShareParams sp= new WechatMoments.ShareParams();
		sp.title=title;
		sp.text=text;
		if (type==WeChatType.TEXT) {
			sp.title=title;
			sp.text=text;
			sp.shareType=1;
		}else if (type==WeChatType.BITMAP_IMAGE) {
			sp.shareType=2;
			sp.imageData=bitmap;
		}else if (type==WeChatType.BITMAP_PAGE) {
			sp.shareType=4;
			sp.url=url;
			sp.imageData=bitmap;
		}else if (type==WeChatType.FILE) {
			sp.shareType=8;
			sp.filePath=filePath;
			sp.imagePath=imagePath;
		}else if (type==WeChatType.LOCAL_IMAGE) {
			sp.shareType=2;
			sp.imagePath=imagePath;
		}else if (type==WeChatType.URL_IMAGE) {
			sp.shareType=2;
			sp.imageUrl=imageUrl;
		}else if (type==WeChatType.URL_PAGE) {
			sp.shareType=4;
			sp.url=url;
			sp.imageUrl=imageUrl;
		}else if (type==WeChatType.LOCAL_PAGE) {
			sp.shareType=4;
			sp.url=url;
			sp.imagePath=imagePath;
		}else if (type==WeChatType.VIDEO) {
			sp.shareType=6;
			sp.url=url;
			sp.imagePath=imagePath;
		}else if (type==WeChatType.LOCAL_EMOJI) {
			sp.shareType=9;
			sp.imagePath=imagePath;
		}else if (type==WeChatType.URL_EMOJI) {
			sp.shareType=9;
			sp.imageUrl=imageUrl;
		}else if (type==WeChatType.BITMAP_EMOJI) {
			sp.shareType=9;
			sp.imageData=bitmap;
		}
		return sp;
	}
	/**
	 * Posts to QQ with a title that links to titleUrl, plus text and an image given by a local
	 * path or a URL.
	 */
	public static final void QQShare(Context context,
			String title,String text,String titleUrl,String path,String url,
			PlatformActionListener listener){
		ShareSDK.initSDK(context);
		Platform qq=ShareSDK.getPlatform(context, QQ.NAME);
		qq.setPlatformActionListener(listener);
		QQ.ShareParams sp=new QQ.ShareParams();
		sp.title=title;
		sp.titleUrl=titleUrl;
		sp.text=text;
		sp.imagePath=path;
		sp.imageUrl=url;
		qq.share(sp);
	}
}
