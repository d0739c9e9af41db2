// Stand-in for ShareSDK's Platform, written from the app's callers (share/Share.java and the ShareActionListeners).
// Answers as the service would for a user who confirms; bound state is kept in memory; nothing leaves the device.
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public abstract class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	/** 回调在主线程执行 */
	private static final Handler handler = new Handler(Looper.getMainLooper());

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean valid;

	protected Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** 授权: 标记为已绑定并保存昵称 */
	public void authorize() {
		valid = true;
		db.put("nickname", name + " user");
		complete(ACTION_AUTHORIZING);
	}

	public void share(ShareParams params) {
		// The params are ignored and onComplete always follows. ShareSDK's real share sends the
		// content to the platform and can end in onError or onCancel.
		complete(ACTION_SHARE);
	}

	public boolean isValid() {
		return valid;
	}

	public void removeAccount() {
		valid = false;
		db.clear();
	}

	public PlatformDb getDb() {
		return db;
	}

	private void complete(final int action) {
		final PlatformActionListener l = listener;
		handler.post(new Runnable() {
			@Override
			public void run() {
				l.onComplete(Platform.this, action, new HashMap<String, Object>());
			}
		});
	}

	/** 分享内容, shareType: 1 文字, 2 图片, 4 网页, 6 视频, 8 文件, 9 表情 */
	public static class ShareParams {
		public String title;
		public String titleUrl;
		public String text;
		public String imagePath;
		public String imageUrl;
		public String url;
		public String filePath;
		public int shareType;
		public Bitmap imageData;
	}
}
