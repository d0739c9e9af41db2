/*
 * Holds process-wide state for the app. onCreate stores the single instance behind getInstance,
 * builds a GlobalInfoManager, reads the WebView user agent, the local IP and the Wi-Fi state, then
 * configures the shared ImageLoader. Screens register through addActivity so exitApp and
 * restartApp can finish them all together. Login, device, cookies, cache path, screen size and the
 * init flags are not kept here but forwarded to the GlobalInfoManager, so every such accessor
 * depends on onCreate having run first. The contact and topic lists are built lazily on first
 * read.
 */
package com.dranemex.indoor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.dranemex.indoor.bean.Device;
import com.dranemex.indoor.bean.LoginInfo;
import com.dranemex.indoor.manager.GlobalInfoManager;
import com.dranemex.indoor.manager.NetStateManager;
import com.dranemex.indoor.model.Category;
import com.dranemex.indoor.model.PersionHeader;
import com.dranemex.indoor.utils.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class ApplicationEx extends Application {

	private static final String TAG = ApplicationEx.class.getSimpleName();
	/**
	 * Set in onCreate; getInstance returns null before the Application has been created.
	 */
	private static ApplicationEx application;
	public static final String secrectKey = "test123";
	public String ip, user_agent;
	private List<String> topic;
	private List<String> contact;
	private boolean isWifi = false;
	public boolean isWifi() {
		return isWifi;
	}

	public void setWifi(boolean isWifi) {
		this.isWifi = isWifi;
	}

	/**
	 * Every screen that calls addActivity is kept here in registration order; exitApp and
	 * restartApp walk it to finish them.
	 */
	private List<Activity> activityList = new LinkedList<Activity>();

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	public void exitApp() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Finishing the screens alone would leave the process and this object's state alive;
		// exiting the VM ends both.
		System.exit(0);
	}

	public void restartApp(Context mContext) {
		for (Activity activity : activityList) {
			activity.finish();
		}
		Intent intent=new Intent(this, Welcome.class);
		// The start is issued from the Application context, which has no task of its own, so the
		// platform requires NEW_TASK here.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		
	}

	public static ApplicationEx getInstance() {
		return application;
	}

	public boolean isLogin() {
		// Logged in means only that GlobalInfoManager holds a non-null LoginInfo; nothing here
		// checks whether it is still valid.
		return mGlobalInfoManager.getLoginInfo() != null;
	}

	/**
	 * Backing store for all the forwarded getters and setters below; created in onCreate, so they
	 * throw if used before it.
	 */
	private GlobalInfoManager mGlobalInfoManager;

	private String downAppUrl;
	private String updateMessage;

	public String getDownAppUrl() {
		return downAppUrl;
	}

	public void setDownAppUrl(String downAppUrl) {
		this.downAppUrl = downAppUrl;
	}

	public String getUpdateMessage() {
		return updateMessage;
	}

	public void setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
	}

	public boolean isUpdate() {
		return true;
	}

	/**
	 * Fills ten generated entries, "contact0" through "contact9"; initTopic does the same with
	 * "topic".
	 */
	void initContact() {
		contact = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			contact.add("contact" + i);
		}
	}

	void initTopic() {
		topic = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			topic.add("topic" + i);
		}
	}

	public List<String> getContact() {
		// Built on first read only; after setContact(null) the next read builds the generated list
		// again.
		if (contact == null)
			initContact();
		return contact;
	}

	public void setContact(List<String> contact) {
		this.contact = contact;
	}

	public List<String> getTopic() {
		if (topic == null)
			initTopic();
		return topic;
	}

	public void setTopic(List<String> topic) {
		this.topic = topic;
	}

	private Activity mCurrentActivity;

	public void setCurrentActivity(Activity activity) {
		mCurrentActivity = activity;
	}

	public void clearCurrentActivity(Activity activity) {
		// Cleared only when the caller is still the current one, so a screen paused after another
		// took over does not wipe the newer reference.
		if (mCurrentActivity == activity) {
			mCurrentActivity = null;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.i(TAG, "onCreate");
		// Assigned before anything else so getInstance already works for code reached from the
		// steps below.
		application = this;
		mGlobalInfoManager = new GlobalInfoManager();
		initContants();
		initUtils();
	}

	// 初始化一些全局变量
	private void initContants() {
		// A throwaway WebView exists only to read the default user-agent string, and is destroyed
		// right after.
		WebView wv = new WebView(this);
		WebSettings settings = wv.getSettings();
		user_agent = settings.getUserAgentString();
		wv.destroy();
		ip = NetStateManager.getLocalIpAddress();
		setWifi(Utility.isWifi(this));
	}

	private void initUtils() {
		// The image cache lives under the package name in the directory chosen by StorageUtils.
		File cacheDir = StorageUtils.getOwnCacheDirectory(this, getPackageName()
				+ File.separator + "cache" + File.separator);
		Log.i(TAG, cacheDir.getAbsolutePath());

		// RGB_565 stores 2 bytes per pixel instead of 4, halving decoded bitmap memory at the cost
		// of transparency.
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.cacheInMemory().cacheOnDisc()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		// Ten loader threads, a weak-reference memory cache that lets the GC reclaim bitmaps, and
		// an unbounded disc cache whose file names are MD5 hashes of the image URIs.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this).threadPoolSize(10).threadPriority(4)
				.memoryCache(new WeakMemoryCache())
				.discCache(new UnlimitedDiscCache(cacheDir, new Md5FileNameGenerator()))
				.denyCacheImageMultipleSizesInMemory()
				.defaultDisplayImageOptions(mOptions).writeDebugLogs().build();
		// Must run before any screen calls ImageLoader, which is why it is done in the
		// Application's onCreate.
		ImageLoader.getInstance().init(config);
	}

	public String getAppVersionName() {
		String versionName = "";
		try {
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
			// A missing or empty version name yields ""; a failed lookup also falls through with
			// "", since the catch leaves the initial value.
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public LoginInfo getLoginInfo() {
		return mGlobalInfoManager.getLoginInfo();
	}

	public void setLoginInfo(LoginInfo loginInfo) {
		mGlobalInfoManager.setLoginInfo(loginInfo);
	}

	public boolean ShowMode() {
		// Reads the "showMode" flag from the private "setting" preferences; false when it was
		// never written.
		SharedPreferences sp = getSharedPreferences("setting", Context.MODE_PRIVATE);
		return sp.getBoolean("showMode", false);
	}

	public String getCachePath() {
		return mGlobalInfoManager.getCachePath();
	}

	public void setCachePath(String cachePath) {
		mGlobalInfoManager.setCachePath(cachePath);
	}

	public Device getDevice() {
		return mGlobalInfoManager.getDevice();
	}

	public void setDevice(Device device) {
		mGlobalInfoManager.setDevice(device);
	}

	public int getScreenWidth() {
		return mGlobalInfoManager.getScreenWidth();
	}

	public void setScreenWidth(int screenWidth) {
		mGlobalInfoManager.setScreenWidth(screenWidth);
	}

	public void setScreenHeight(int screenHeight) {
		mGlobalInfoManager.setScreenHeight(screenHeight);
	}

	public int getScreenHeight() {
		return mGlobalInfoManager.getScreenHeight();
	}

	public PersionHeader getPersonHeader() {
		return mGlobalInfoManager.getPersonHeader();
	}

	public void setPersonHeader(PersionHeader personHeader) {
		mGlobalInfoManager.setPersonHeader(personHeader);
	}

	public boolean isHasLoginChange() {
		return mGlobalInfoManager.isHasLoginChange();
	}

	public void setHasLoginChange(boolean hasLogin) {
		mGlobalInfoManager.setHasLoginChange(hasLogin);
	}

	public boolean isHasInit() {
		return mGlobalInfoManager.isHasInit();
	}

	public void setHasInit(boolean hasInit) {
		mGlobalInfoManager.setHasInit(hasInit);
	}

	public List<Cookie> getCookies() {
		return mGlobalInfoManager.getCookies();
	}

	public void setCookies(List<Cookie> cookies) {
		mGlobalInfoManager.setCookies(cookies);
	}

	public void exit() {
		mGlobalInfoManager.exit();
	}

	/**
	 * Starts empty, not null; setCategories replaces the reference, so callers share whatever list
	 * was last set.
	 */
	private List<Category> categories = new ArrayList<Category>();

	public void setCategories(List<Category> categories) {
		this.categories = categories;
	}

	public List<Category> getCategories() {
		return categories;
	}
}
