/*
 * In-app web browser screen. The intent's "url" and "title" extras choose the page and the first
 * heading, the stored cookies from ApplicationEx are copied into the WebView's CookieManager
 * before each load, and links open in the same WebView. The toolbar buttons drive back, forward,
 * refresh, stop and close, while onPageStarted and onPageFinished swap refresh with stop and
 * enable back and forward from the history. The activity itself is exposed to page scripts as
 * "Mobile", offering call(), which asks before dialing a number. Cookies and the bridge both apply
 * to a host only when domainMatches accepts it.
 */
package com.dranemex.indoor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dranemex.indoor.utils.ActivityUtils;

import java.util.List;
import java.util.Locale;

import org.apache.http.cookie.Cookie;

public class Browser extends BaseActivity implements View.OnClickListener {
	/** The domain of the app's own site and servers: only its pages are offered the bridge ("Mobile"). */
	private static final String SITE_DOMAIN = ".example";
	private WebView webView;
	private WebSettings settings;
	private ProgressBar pb;
	private Button bt_back, bt_forward, bt_finish, bt_refresh, bt_stop;
	private TextView tv_title;
	private String url;
	LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
			LinearLayout.LayoutParams.FILL_PARENT);

	/**
	 * Hides the inherited dialog field; call() and its two listeners use this one.
	 */
	private Dialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.browser);
		ApplicationEx.getInstance().addActivity(this);
		init();
		loadUrl();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	private void loadUrl() {
		// With no "url" extra the screen opens blank; cookies are synced before loading so the
		// first request already carries them.
		url = getIntent().getStringExtra("url");
		if (url != null) {
			synCookies(this, url);
			webView.loadUrl(url);
		}
	}

	/**
	 * Shows a two-button confirmation; only the OK button starts ACTION_CALL, which dials at once
	 * rather than opening the dialer.
	 */
	public void call(final String phone) {
		View.OnClickListener okListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
						+ phone));
				startActivity(intent);
			}
		};
		View.OnClickListener cancelListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		};
		dialog = ActivityUtils.Alert(this, "提示", "拨打这个号码吗?", new String[] { "确定",
				"取消" }, new View.OnClickListener[] { okListener, cancelListener });
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		// The close menu item finishes the screen; the event still goes to the superclass
		// afterwards.
		case R.id.close:
			finish();
			break;

		default:
			break;
		}
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater in = new MenuInflater(this);
		in.inflate(R.menu.browser_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	private void init() {
		pb = (ProgressBar) findViewById(R.id.pb);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Only the first heading; MyWebChromeClient overwrites it with each page's own title.
		tv_title.setText(getIntent().getStringExtra("title"));
		webView = (WebView) findViewById(R.id.browser);
		webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.setVerticalScrollBarEnabled(true);
		webView.setHorizontalScrollBarEnabled(true);
		settings = webView.getSettings();
		// Needed for page scripts, including any use of the Mobile bridge.
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		settings.setLoadsImagesAutomatically(true);
		settings.setBuiltInZoomControls(true);
		settings.setUseWideViewPort(true); // 将图片调整到适合webview的大小
		settings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
		// Routes link clicks through the inner WebViewClient below rather than the platform
		// default browser.
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new MyWebChromeClient());

		bt_back = (Button) findViewById(R.id.bt_back);
		bt_forward = (Button) findViewById(R.id.bt_forward);
		bt_finish = (Button) findViewById(R.id.bt_finish);
		bt_refresh = (Button) findViewById(R.id.bt_refresh);
		bt_stop = (Button) findViewById(R.id.bt_stop);

		bt_back.setOnClickListener(this);
		bt_forward.setOnClickListener(this);
		bt_finish.setOnClickListener(this);
		bt_refresh.setOnClickListener(this);
		bt_stop.setOnClickListener(this);

		// Offered to the site's own page only. A link to any other page withdraws it for good
		// (shouldOverrideUrlLoading), which platforms before 3.0 cannot do, so they never get it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && isSitePage(getIntent().getStringExtra("url"))) {
			webView.addJavascriptInterface(this, "Mobile");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			webView.goBack();
			break;
		case R.id.bt_forward:
			webView.goForward();
			break;
		case R.id.bt_finish:
			finish();
			break;
		case R.id.bt_refresh:
			webView.reload();
			break;
		case R.id.bt_stop:
			webView.stopLoading();
			break;
		default:
			break;
		}
	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public void onReceivedTitle(WebView view, String title) {
			tv_title.setText(title);
			super.onReceivedTitle(view, title);
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Below 100 the bar is shown and advanced; at 100 it is filled, plays the fade
			// animation and is hidden, so it reappears on the next load.
			pb.setMax(100);
			if (newProgress < 100) {
				if (pb.getVisibility() == View.GONE)
					pb.setVisibility(View.VISIBLE);
				pb.setProgress(newProgress);
			} else {
				pb.setProgress(100);
				Animation animation = AnimationUtils.loadAnimation(Browser.this,
						R.anim.pb_animation);
				pb.startAnimation(animation);
				pb.setVisibility(View.INVISIBLE);
			}
			super.onProgressChanged(view, newProgress);
		}

	}

	class WebViewClient extends android.webkit.WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Syncs cookies for the new address first, so the request made by loadUrl below
			// carries them.
			synCookies(Browser.this, url);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !isSitePage(url)) {
				view.removeJavascriptInterface("Mobile");
			}
			view.loadUrl(url);
			// Returning true tells the WebView this load was handled here, since loadUrl above
			// already started it.
			return true;
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			return super.shouldOverrideKeyEvent(view, event);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// After a load, refresh replaces stop, and back and forward follow the WebView's
			// history.
			bt_refresh.setVisibility(View.VISIBLE);
			bt_stop.setVisibility(View.GONE);
			if (webView.canGoBack()) {
				bt_back.setEnabled(true);
			} else {
				bt_back.setEnabled(false);
			}
			if (webView.canGoForward()) {
				bt_forward.setEnabled(true);
			} else {
				bt_forward.setEnabled(false);
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// While loading, stop replaces refresh so the same toolbar slot is reused.
			bt_refresh.setVisibility(View.GONE);
			bt_stop.setVisibility(View.VISIBLE);
		}
	}

	private void synCookies(Context context, String stringUrl) {
		List<Cookie> cookies = ApplicationEx.getInstance().getCookies();
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// With no stored cookie list the WebView's session cookies are cleared, so the page does
		// not keep a previous login.
		if (ApplicationEx.getInstance().getCookies() == null)
			cookieManager.removeSessionCookie();
		if (cookies == null || cookies.isEmpty()) {
			return;
		}
		// A URL without a host yields null, which domainMatches rejects, so no cookies are set for
		// it.
		String host = Uri.parse(stringUrl).getHost();
		for (Cookie cookie : cookies) {
			if (!domainMatches(host, cookie.getDomain())) {
				continue;
			}
			// Each matching cookie is set with its name, value and domain only; path, expiry and
			// secure flags are not copied.
			String cookieString = cookie.getName() + "=" + cookie.getValue()
					+ "; domain=" + cookie.getDomain();
			cookieManager.setCookie(stringUrl, cookieString);
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * True only for a non-null URL whose host lies within SITE_DOMAIN.
	 */
	private static boolean isSitePage(String url) {
		return url != null && domainMatches(Uri.parse(url).getHost(), SITE_DOMAIN);
	}

	/**
	 * Case-insensitive suffix match on label boundaries, with a leading dot ignored. For domain
	 * ".shop.test": "shop.test" and "m.shop.test" match, but "badshop.test" does not, because the
	 * suffix must be preceded by a dot. A domain that is only "." becomes empty and matches
	 * nothing.
	 */
	private static boolean domainMatches(String host, String domain) {
		if (host == null || domain == null || domain.length() == 0) {
			return false;
		}
		String h = host.toLowerCase(Locale.US);
		String d = domain.toLowerCase(Locale.US);
		if (d.startsWith(".")) {
			d = d.substring(1);
		}
		return d.length() > 0 && (h.equals(d) || h.endsWith("." + d));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key walks the page history first and closes the screen only when there is
		// nothing to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
