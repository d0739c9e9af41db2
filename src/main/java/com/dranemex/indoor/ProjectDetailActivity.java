/*
 * Shows a swipeable set of project pages built from the ids passed in the intent, and for the
 * selected page loads its detail from the server, then its comments, then (for logged-in users)
 * the hot and collect status. The footer toolbar is rebuilt in code from string resources each
 * time that status changes. Its TextViews are looked up by the fixed view ids 1 to 6 and routed
 * through onClick. Heating, collecting, sharing, following and picture downloads each call a
 * server endpoint, and their listeners update shared fields such as isHot, isCollect, mDetail and
 * dialog. One Handler takes integer message codes from these listeners and from the download
 * threads, so dialogs, the share panel and download notices are changed on the thread that created
 * it.
 */
package com.dranemex.indoor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.baidu.mobstat.StatService;
import com.dranemex.indoor.adapter.ProjectViewpagerAdapter;
import com.dranemex.indoor.adapter.WorkViewpagerAdapter;
import com.dranemex.indoor.enums.CollectStatus;
import com.dranemex.indoor.enums.LoadType;
import com.dranemex.indoor.enums.PhoneuphotFiled;
import com.dranemex.indoor.enums.PhoneuphotType;
import com.dranemex.indoor.interfaces.CallBack;
import com.dranemex.indoor.interfaces.DownloadPic;
import com.dranemex.indoor.interfaces.ProjectDetailCallBack;
import com.dranemex.indoor.jsonUtils.ProjectJson;
import com.dranemex.indoor.manager.GuideManager;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.model.Comment;
import com.dranemex.indoor.model.Project;
import com.dranemex.indoor.model.ProjectDetail;
import com.dranemex.indoor.model.ProjectFragmentData;
import com.dranemex.indoor.model.ProjectImg;
import com.dranemex.indoor.model.Recommend;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.share.QuickShare;
import com.dranemex.indoor.share.Share;
import com.dranemex.indoor.share.WeChatType;
import com.dranemex.indoor.utils.ActivityUtils;
import com.dranemex.indoor.utils.ConstantUtil;
import com.dranemex.indoor.utils.LogUtil;
import com.dranemex.indoor.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the six footer buttons that initToolbar creates and
 * binds.
 */
public class ProjectDetailActivity extends CommentActivity implements OnClickListener {

	private static final String TAG = ProjectDetailActivity.class.getSimpleName();

	private ProjectFragmentData mDatas;
	private ViewPager viewPager;
	private ProjectViewpagerAdapter mPagerAdapter;

	/**
	 * Project ids in page order: entry i is the id for ViewPager page i, and mPosition indexes
	 * into it, so the adapter and this list must stay the same size.
	 */
	private List<String> mIds = new ArrayList<String>();
	/**
	 * Index of the selected page; it starts from the "position" extra and is then updated by
	 * onPageSelected.
	 */
	private int mPosition;
	private LinearLayout footer;
	private TextView back;
	private TextView comment;
	private TextView relay;
	private TextView hot;
	private TextView collect;
	private TextView share;

	/**
	 * Comment-count badge shown over the comment button; at most one exists, because initAlert
	 * dismisses the old one before making a new one.
	 */
	private PopupWindow popup;
	private CallBack getCommentsCallback;
	private ProjectDetailCallBack mProjectDetailCallBack;

	private ArrayList<Comment> comments = new ArrayList<Comment>();
	/**
	 * Detail of the selected page. It is null until the first load completes, and after a page
	 * change it keeps the previous page's value until the new load completes.
	 */
	private ProjectDetail mDetail;
	private String proj_id;
	private String proj_url;
	/**
	 * Set by loadProjectDetail just before its callback runs, and read by changeToolbar(true) to
	 * draw the badge.
	 */
	private String comment_num;
	boolean isbigPictrue = true;

	private QuickShare quickShare;
	private RelativeLayout rl_collect_hot;
	private LinearLayout ll_pb;
	private LinearLayout ll_done;
	private TextView tv_done_tip;



	/**
	 * Static, so every instance shares the last chosen platform code. Each share handler sets it
	 * after starting a share, and phonesharelog sends it as share_type.
	 */
	private static int share_type = 1;
	private static final int ShareTypeSinaWeibo = 1;
	private static final int ShareTypeTencentWeibo = 2;
	private static final int ShareTypeQQSpace = 6;
	private static final int ShareTypeWeixiSession = 22;
	private static final int ShareTypeWeixiTimeline = 23;
	private static final int ShareTypeQQ = 24;
	private WorkViewpagerAdapter.AttentionCallBack attentionCallBack;


	/**
	 * Order matters: initUI finds viewPager and builds the footer before bindEvent and onClick use
	 * them, and initData fills mIds and mPosition before bindData hands them to the adapter.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.project_detail2);
		ApplicationEx.getInstance().addActivity(this);
		initUI();
		bindEvent();
		initData();
		bindData();
		// showGuidePage itself checks a stored flag, so the guide screen is launched only while
		// GuideManager still reports it as pending.
		if (!showedGuide) {
			showGuidePage();
			showedGuide = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Reloads the current page each time the activity comes back, so the comment count and hot
		// or collect labels reflect changes made on the comment, relay or login screens.
		initCurrentData();
		// callWeixin is set by handler message 1; on the next resume, message 2 closes a share
		// panel that is still open and shows a cancel notice.
		if (callWeixin) {
			handler.sendEmptyMessage(2);
			callWeixin = false;
		}
		if (quickShare != null && quickShare.isShowing()) {
			quickShare.dismiss();
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

	/**
	 * The badge PopupWindow is attached to this activity's window, so it is dismissed before the
	 * activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		ShareSDK.stopSDK(this);
		HttpTaskManager.getInstance().clearHttpRequest();
		if (popup != null) {
			popup.dismiss();
		}
		super.onDestroy();
	}

	/**
	 * The guide's result comes back in onActivityResult under REQUEST_Project_DETAIL_GUIDE.
	 */
	private void showGuidePage() {
		boolean flag = GuideManager.isShowGuideProject(ApplicationEx.getInstance(), GuideManager.PROJECT_DETAIL_INT);

		if (flag) {
			Intent intent = new Intent(ApplicationEx.getInstance(), GuideProjectDetail.class);
			startActivityForResult(intent, ConstantUtil.REQUEST_Project_DETAIL_GUIDE);
			// The guide is marked shown right after launching, so it appears at most once.
			GuideManager.cancleShowGuideProject(ApplicationEx.getInstance(), GuideManager.PROJECT_DETAIL_INT);
		}
	}

	private void hideGuidePage() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the comment list returns OK, the count badge is removed.
		if (requestCode == ConstantUtil.REQUEST_COMMENTLIST && resultCode == RESULT_OK && popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		if (requestCode == ConstantUtil.REQUEST_Project_DETAIL_GUIDE && resultCode == RESULT_OK) {
			hideGuidePage();
		}
	}

	/**
	 * changeToolbar(false) builds the footer with default labels before any status is known, so
	 * the button fields are set before onClick can be reached.
	 */
	private void initUI() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		footer = (LinearLayout) findViewById(R.id.footer);
		rl_collect_hot = (RelativeLayout) findViewById(R.id.rl_collect_hot);
		ll_pb = (LinearLayout) findViewById(R.id.ll_pb);
		ll_done = (LinearLayout) findViewById(R.id.ll_done);
		tv_done_tip = (TextView) findViewById(R.id.tv_done_tip);
		changeToolbar(false);
	}

	private void bindEvent() {
		viewPager.setOnPageChangeListener(mOnPageChangeListener);

	}

	private void initData() {
		// The "ids" extra must hold a ProjectFragmentData; its recommends and projects lists are
		// both read without a null check.
		mDatas = (ProjectFragmentData) getIntent().getExtras().getSerializable("ids");
		List<Project> projects = mDatas.getProjects();
		List<Recommend> recommends = mDatas.getRecommends();
		// The first recommend, when present, takes index 0 of mIds. The "position" extra counts it
		// before the projects. The id is the text between "detail" and ".html" in its link, so for
		// "detail123.html" it is "123"; a link without them gives an empty id.
		if (recommends.size() > 0) {
			String link = mDatas.getRecommends().get(0).getLink();
			String[] tmp = StringUtils.substringsBetween(link, "detail", ".html");
			String projId = tmp != null ? tmp[0] : "";
			mIds.add(projId);
		}
		for (Project model : projects) {
			mIds.add(model.getProj_id());
		}
		// Without a "position" extra the pager opens on page 0, which is the recommend when one
		// exists.
		mPosition = getIntent().getIntExtra("position", 0);

		AnimationUtils.loadAnimation(this, R.anim.translate_in);
		// Whether the comment load succeeds or fails, the status request runs only for logged-in
		// users, so guests keep the default hot and collect labels.
		getCommentsCallback = new CallBack() {

			@Override
			public void failed() {
				if (ApplicationEx.getInstance().isLogin()) {
					getProjectStatus();
				}
			}

			@Override
			public void done() {
				if (ApplicationEx.getInstance().isLogin()) {
					getProjectStatus();
				}
			}
		};
		// Chains the loads for a page: detail first, then comments for proj_id, then, through
		// getCommentsCallback, the user's status.
		mProjectDetailCallBack = new ProjectDetailCallBack() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(ProjectDetail detail) {
				mDetail = detail;
				getComment(LoadType.LOAD, proj_id, comments, getCommentsCallback);

			}
		};
		// Passed to the pager adapter. A logged-in user gets a toast when the target uid is their
		// own and a follow request otherwise; a guest is sent to Login.
		attentionCallBack = new WorkViewpagerAdapter.AttentionCallBack() {

			@Override
			public void attention(String fuid, ImageView iv) {
				if (ApplicationEx.getInstance().isLogin()) {
					if (fuid.equals(ApplicationEx.getInstance().getLoginInfo().getUid())) {
						toast("不能关注自己");
					} else {
						follow(fuid, iv);
					}
				} else {
					showToast("您还没有登录，请先登录!");
					startActivity(new Intent(ProjectDetailActivity.this, Login.class));
				}
			}
		};

	}

	/**
	 * setCurrentItem runs after the page-change listener is bound, so a start position other than
	 * 0 also goes through onPageSelected.
	 */
	private void bindData() {
		mPagerAdapter = new ProjectViewpagerAdapter(this, mIds, downloadPic ,attentionCallBack);
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setCurrentItem(mPosition);
	}

	private String downLoadSmall;

	/**
	 * Picks the src of the detail image whose id matches and falls back to the project cover when
	 * none does. For id "7" matching the third image, that image's src is saved as "7.png".
	 * ConnectNet starts its own thread, so this returns at once.
	 */
	private void downsmall(String id)
	{
		downLoadSmall = mDetail.getProj_img();

		for (int i = 0; i < mDetail.getImgs().size(); i++) {
			if (mDetail.getImgs().get(i).getId().equals(id)) {

				downLoadSmall = mDetail.getImgs().get(i).getSrc();
				break;
			}
		}
			new   ConnectNet(downLoadSmall,id+ ".png");
	}

	/**
	 * On each page change the badge is removed and the new page is loaded. Both canCancle flags
	 * are reset so "cancel" labels only follow an add made on the page now shown.
	 */
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			if (popup != null) {
				popup.dismiss();
			}
			mPosition = position;
			initCurrentData();
			canCancleHot = false;
			canCancleCollect = false;
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

	/**
	 * proj_id and proj_url are shared by the share, download and status calls, so every one of
	 * them follows the page chosen here.
	 */
	private void initCurrentData() {
		proj_id = mIds.get(mPosition);
		proj_url = getProjUrl();
		loadProjectDetail(proj_id, mProjectDetailCallBack);
	}

	/**
	 * For proj_id "123" this gives the share_url string followed by "123.html"; share handlers may
	 * add a "?source=" query to it.
	 */
	private String getProjUrl() {
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.share_url)).append(proj_id).append(".html");
		return sb.toString();
	}

	/**
	 * Only a positive count shows a badge, and any count above 99 reads "99+". The badge sits
	 * dialogX pixels from the left and 25dp up from the bottom. A count that is not an integer
	 * makes parseInt throw NumberFormatException.
	 */
	private void initAlert(String commentNum) {
		if (commentNum != null && !"".equals(commentNum)) {
			TextView tv = new TextView(this);
			LayoutParams params = new LayoutParams(30, 20);
			tv.setLayoutParams(params);
			tv.setTextSize(12);
			tv.setTextColor(Color.WHITE);
			tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_alert));
			tv.setGravity(Gravity.CENTER);
			int num = Integer.parseInt(commentNum);
			if (num > 0) {
				if (num > 99) {
					tv.setText("99+");
				} else {
					tv.setText(commentNum);
				}
				if (popup != null) {
					popup.dismiss();
					popup = null;
				}
				popup = new PopupWindow(tv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				popup.showAtLocation(comment, Gravity.BOTTOM | Gravity.LEFT, dialogX, Utils.dip2px(this, 25));
			}
		}
	}

	/**
	 * isHot and isCollect mirror server state, while the canCancle flags turn true only after an
	 * add succeeds on the current page; changeToolbar uses both to pick labels.
	 */
	boolean isHot = false;
	boolean isCollect = false;
	boolean showedGuide = false;
	boolean canCancleHot = false;
	boolean canCancleCollect = false;
	boolean callWeixin = false;
	/**
	 * Left offset for the badge, recomputed by initToolbar each time the footer is rebuilt.
	 */
	int dialogX = 0;

	@Override
	public void onClick(View v) {
		// Comment, relay (logged in) and share need the detail; until it has loaded they do nothing.
		if (v == back) {
			finish();
		} else if (v == comment && mDetail != null) {
			Intent intent = new Intent(this, CommentListActivity.class);
			intent.putExtra("proj_id", proj_id);
			intent.putExtra("proj_name", mDetail.getProj_name());
			startActivityForResult(intent, ConstantUtil.REQUEST_COMMENTLIST);
		} else if (v == relay) {
			if (ApplicationEx.getInstance().isLogin()) {
				if (mDetail == null) {
					return;
				}
				Intent intent = new Intent(this, TransportActivity.class);
				intent.putExtra("content", mDetail.getProj_name());
				intent.putExtra("proj_img", mDetail.getProj_img());
				startActivity(intent);
			} else {
				showToast("您还没有登录，请先登录!");
				startActivity(new Intent(this, Login.class));
			}
		} else if (v == hot) {
			PhoneuphotType type = PhoneuphotType.ADD;
			if (isHot) {
				if (!canCancleHot) {
					return;
				} else {
					type = PhoneuphotType.REDU;
				}
			}
			phoneuphot(PhoneuphotFiled.HOT, type);
		} else if (v == collect) {
			PhoneuphotType type = PhoneuphotType.ADD;
			if (isCollect) {
				if (!canCancleCollect) {
					return;
				} else {
					type = PhoneuphotType.REDU;
				}
			}
			phoneuphot(PhoneuphotFiled.COLLECT, type);

		} else if (v == share && mDetail != null) {
			oneKeyShare();

		}
	}

	/**
	 * The share panel and its handlers are created once and reused. The handlers read proj_url and
	 * mDetail when clicked, so they follow page changes. Each handler sends message -1 to close
	 * the panel before it starts the share.
	 */
	private void oneKeyShare() {
		if (null == quickShare) {
			quickShare = new QuickShare(this);
			quickShare.setQQClick(new OnClickListener() {

				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(-1);
					// The source query tags the link with the channel used, so the QQ link ends in
					// "123.html?source=qq".
					String url = proj_url + "?source=qq"; 
					Share.QQShare(ProjectDetailActivity.this, "分享", mDetail.getProj_name(),url , null, mDetail.getProj_img(), new ShareActionListener(QQ.NAME));
					share_type = ShareTypeQQ;
				}
			});
			quickShare.setSinaClick(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ApplicationEx.getInstance().isLogin()) {
						handler.sendEmptyMessage(-1);
						Share.SinaWeiboShare(ProjectDetailActivity.this, mDetail.getProj_name()
								+ " " + proj_url, null, null, new ShareActionListener(SinaWeibo.NAME));
						share_type = ShareTypeSinaWeibo;
					} else {
						// Guests get a dialog with two buttons: the first dismisses it and opens
						// Login, the second dismisses it and shares anyway. The dialog is kept in
						// the shared field so message 0 can close it.
						dialog = ActivityUtils.AlertSharePicLogout(ProjectDetailActivity.this,
								new OnClickListener[] { new OnClickListener() {

									@Override
									public void onClick(View v) {
										handler.sendEmptyMessage(0);
										Intent intent = new Intent(ProjectDetailActivity.this,
												Login.class);
										startActivity(intent);
									}
								}, new OnClickListener() {

									@Override
									public void onClick(View v) {
										handler.sendEmptyMessage(0);
										handler.sendEmptyMessage(-1);
										Share.SinaWeiboShare(ProjectDetailActivity.this, mDetail.getProj_name()
												+ " " + proj_url, null, null, new ShareActionListener(SinaWeibo.NAME));
										share_type = ShareTypeSinaWeibo;
									}
								} });
					}
				}
			});
			quickShare.setTerentClick(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ApplicationEx.getInstance().isLogin()) {
						handler.sendEmptyMessage(-1);

						Share.TencentShare(ProjectDetailActivity.this, mDetail.getProj_name()
								+ " " + proj_url, null, mDetail.getProj_img(),
								 new ShareActionListener(TencentWeibo.NAME));
						share_type = ShareTypeTencentWeibo;
					} else {
						dialog = ActivityUtils.AlertSharePicLogout(ProjectDetailActivity.this,
								new OnClickListener[] { new OnClickListener() {

									@Override
									public void onClick(View v) {
										handler.sendEmptyMessage(0);
										Intent intent = new Intent(ProjectDetailActivity.this,
												Login.class);
										startActivity(intent);
									}
								}, new OnClickListener() {

									@Override
									public void onClick(View v) {
										handler.sendEmptyMessage(0);
										handler.sendEmptyMessage(-1);

										Share.TencentShare(ProjectDetailActivity.this, mDetail.getProj_name()
												+ " " + proj_url, null, mDetail.getProj_img(),
												 new ShareActionListener(TencentWeibo.NAME));
										share_type = ShareTypeTencentWeibo;
									}
								} });
					}
				}

			});
			quickShare.setWeChatClick(new OnClickListener() {

				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(-1);
					String url = proj_url + "?source=weixin";
					Share.WeChatShare(ProjectDetailActivity.this, new ShareActionListener(Wechat.NAME), WeChatType.URL_PAGE, "分享",
							mDetail.getProj_name(), null, mDetail.getProj_img(), url,null,null);
					share_type = ShareTypeWeixiSession;
				}
			});
			// Unlike the WeChat session handler, Moments asks guests to log in first, as Sina and
			// Tencent do.
			quickShare.setWeChatMomentClick(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (ApplicationEx.getInstance().isLogin()) {
						handler.sendEmptyMessage(0);
						handler.sendEmptyMessage(-1);

						String url = proj_url + "?source=weixin";
						Share.WeChatMomentShare(ProjectDetailActivity.this, new ShareActionListener(WechatMoments.NAME), WeChatType.URL_PAGE, mDetail.getProj_name(),
								null, null, null, mDetail.getProj_img(),null,url);
						share_type = ShareTypeWeixiTimeline;
					} else {
						dialog = ActivityUtils.AlertSharePicLogout(ProjectDetailActivity.this,
								new OnClickListener[] { new OnClickListener() {

									@Override
									public void onClick(View v) {
										handler.sendEmptyMessage(0);
										Intent intent = new Intent(ProjectDetailActivity.this,
												Login.class);
										startActivity(intent);
									}
								}, new OnClickListener() {

									@Override
									public void onClick(View v) {
										handler.sendEmptyMessage(0);
										handler.sendEmptyMessage(-1);
										String url = proj_url + "?source=weixin";
										Share.WeChatMomentShare(ProjectDetailActivity.this, new ShareActionListener(WechatMoments.NAME), WeChatType.URL_PAGE,
												mDetail.getProj_name(), null,null,
												null, mDetail.getProj_img(), null,url);
										share_type = ShareTypeWeixiTimeline;
									}
								} });
					}
				}
			});

			quickShare.init();
		}

		quickShare.showAtLocation(share, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	/**
	 * name picks the platform. Only Sina Weibo, Tencent Weibo and WeChat Moments get result
	 * notifications, and only a completed share on one of them is logged through phonesharelog,
	 * and only for logged-in users. Every callback first sends message 0 to close any open dialog.
	 */
	class ShareActionListener implements PlatformActionListener {
		private String name;

		public ShareActionListener(String name) {
			this.name = name;
		}

		private boolean isWeiBo() {
			return name.equals(SinaWeibo.NAME) || name.equals(TencentWeibo.NAME) || name.equals(WechatMoments.NAME);
		}
		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			handler.sendEmptyMessage(0);
			if (isWeiBo()) {
				showNotification("分享失败");
			}
		}

		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			handler.sendEmptyMessage(0);
			if (isWeiBo()) {
				showNotification("分享成功");
				if (ApplicationEx.getInstance().isLogin()) {
					phonesharelog();
				}
			}
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			handler.sendEmptyMessage(0);
			if (isWeiBo()) {
				showNotification("分享取消");
			}
		}
	}

	/**
	 * Maps the enums to form values: HOT gives "proj_hot" and COLLECT gives "proj_collect", ADD
	 * gives type "0" and REDU gives "1". Guests are sent to Login with no request. The overlay
	 * shows progress through setStatus while the request runs.
	 */
	private void phoneuphot(final PhoneuphotFiled filed, final PhoneuphotType type) {
		if (ApplicationEx.getInstance().isLogin()) {
			Parameters parameters = new Parameters();
			parameters.add("proj_id", proj_id);
			if (filed == PhoneuphotFiled.HOT) {
				parameters.add("filed", "proj_hot");
			} else if (filed == PhoneuphotFiled.COLLECT) {
				parameters.add("filed", "proj_collect");
			}

			if (type == PhoneuphotType.ADD) {
				parameters.add("type", "0");
			} else if (type == PhoneuphotType.REDU) {
				parameters.add("type", "1");
			}
			ResponseListener listener = new ResponseListener() {

				@Override
				public void onStart() {
					setStatus(CollectStatus.activity);
				}

				@Override
				public void onException(Exception e) {
					e.printStackTrace();
					setStatus(CollectStatus.error);
				}

				@Override
				public void onComplete(String response) {
					LogUtil.i(TAG, response);
					try {
						JSONObject jsonObj = new JSONObject(response);
						String errNo = jsonObj.getString("errNo");
						if ("0".equals(errNo)) {
							if (filed == PhoneuphotFiled.HOT) {
								if (type == PhoneuphotType.ADD) {
									isHot = true;
									canCancleHot = true;
									hot.setText("取消加热");
								} else if (type == PhoneuphotType.REDU) {
									isHot = false;
									hot.setText("加热");
								}
							} else if (filed == PhoneuphotFiled.COLLECT) {
								if (type == PhoneuphotType.ADD) {
									isCollect = true;
									canCancleCollect = true;
									collect.setText("取消收集");
								} else if (type == PhoneuphotType.REDU) {
									isCollect = false;
									collect.setText("收集");
								}
							}
							// The footer is rebuilt from the updated flags, so the labels shown
							// come from the string resources changeToolbar picks.
							changeToolbar(false);
							setStatus(CollectStatus.done);

						} else {
							setStatus(CollectStatus.error);
						}

					} catch (JSONException e) {
						e.printStackTrace();

					}
				}
			};
			HttpTaskManager.getInstance().http(getString(R.string.url_testphoto_api), "POST",
					"phoneuphot", getString(R.string.appid), parameters, RequestType.BOTH,
					getString(R.string.secrectKey_test), listener);
		} else {
			showToast("您还没有登录，请先登录!");
			startActivity(new Intent(this, Login.class));
		}

	}

	/**
	 * Needs a logged-in user, since it reads the login uid. A "hot" or "cell" value of 0 or 1 sets
	 * the matching flag and label, and 2 leaves the current state as it is.
	 */
	private void getProjectStatus() {
		Parameters parameters = new Parameters();
		parameters.add("proj_id", proj_id);
		parameters.add("uid", ApplicationEx.getInstance().getLoginInfo().getUid());
		HttpTaskManager.getInstance().httpGet(getString(R.string.url_testphoto_openapi_project),
				"GET", "getdata", parameters, RequestType.BOTH, new ResponseListener() {

					@Override
					public void onStart() {


					}

					@Override
					public void onException(Exception e) {

					}

					@Override
					public void onComplete(String response) {
						LogUtil.i(TAG, response);
						try {
							JSONObject jsonObj = new JSONObject(response);
							String errNo = jsonObj.getString("errNo");
							if ("0".equals(errNo)) {
								int ihot = jsonObj.getInt("hot");
								int icell = jsonObj.getInt("cell");
								switch (ihot) {
								case 0:
									hot.setText(R.string.to_hot);
									isHot = false;
									break;
								case 1:
									hot.setText(R.string.be_hoted);
									isHot = true;
									break;
								case 2:
									break;
								}
								switch (icell) {
								case 0:
									collect.setText(R.string.to_collect);
									isCollect = false;
									break;
								case 1:
									collect.setText(R.string.be_collected);
									isCollect = true;
									break;
								case 2:
									break;
								}
								changeToolbar(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * A reply with errNo "0" is parsed into a ProjectDetail, and comment_num is stored before the
	 * callback runs. changeToolbar(true) runs for any reply that parses as JSON, so the badge uses
	 * whatever comment_num was last stored.
	 */
	protected void loadProjectDetail(String id, final ProjectDetailCallBack callBack) {
		Parameters parameters = new Parameters();
		parameters.add("id", id);

		HttpTaskManager.getInstance().httpGet(getString(R.string.url_testphoto_openapi_project),
				"GET", "detail", parameters, RequestType.BOTH, new ResponseListener() {

					@Override
					public void onStart() {
						callBack.onStart();
					}

					@Override
					public void onException(Exception e) {
					}

					@Override
					public void onComplete(String response) {
						try {
							JSONObject jsonObj = new JSONObject(response);
							String errNo = jsonObj.getString("errNo");
							if ("0".equals(errNo)) {
								ProjectDetail result = ProjectJson.fillProjectDeatailData(jsonObj);
								comment_num = result.getComment_num();
								callBack.onComplete(result);

							}
							changeToolbar(true);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});

	}

	/**
	 * activity shows the progress bar, while done and error show a result line and then hide the
	 * overlay after 1000 ms.
	 */
	private void setStatus(CollectStatus status) {
		switch (status) {
		case activity:
			rl_collect_hot.setVisibility(View.VISIBLE);
			ll_pb.setVisibility(View.VISIBLE);
			ll_done.setVisibility(View.GONE);
			break;
		case done:
			rl_collect_hot.setVisibility(View.VISIBLE);
			ll_pb.setVisibility(View.INVISIBLE);
			ll_done.setVisibility(View.VISIBLE);
			tv_done_tip.setText("操作已成功");
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					rl_collect_hot.setVisibility(View.GONE);
				}
			}, 1000);
			break;
		case error:
			rl_collect_hot.setVisibility(View.VISIBLE);
			ll_pb.setVisibility(View.INVISIBLE);
			ll_done.setVisibility(View.VISIBLE);
			tv_done_tip.setText("操作失败");
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					rl_collect_hot.setVisibility(View.GONE);
				}
			}, 1000);
			break;

		}

	}



	/**
	 * Label choice for each toggle: not set gives the "to" label; set and added on this page gives
	 * the "cancel" label; set only gives the "done" label. Passing true also redraws the comment
	 * badge.
	 */
	private void changeToolbar(boolean initAlert) {
		int hotStrId;
		if (isHot) {
			if(canCancleHot){
				hotStrId = R.string.cancle_hot;
			}else{
				hotStrId = R.string.be_hoted;
			}

		} else {
			hotStrId = R.string.to_hot;
		}
		int collectStrId;
		if (isCollect) {
			if(canCancleCollect){
				collectStrId = R.string.cancle_collect;
			}else{
				collectStrId = R.string.be_collected;
			}
		} else {
			collectStrId = R.string.to_collect;
		}

		// Each row is {kind, label string id, view id}. Kind 0 makes a text button, and the view
		// ids 1 to 6 must match the findViewById lookups at the end of initToolbar.
		int[][] toolbarItems = {
				{
				0, R.string.back, 1
				}
				,
				{
				0, R.string.to_comment, 2
				}
				,
				{
				0, R.string.to_relay, 3
				}
				,
				{
				0, hotStrId, 4
				}
				,
				{
				0, collectStrId, 5
				}
				,
				{
				0, R.string.to_share, 6
				} };
		initToolbar(this, toolbarItems , footer);
		if(initAlert){
			initAlert(comment_num);
		}
	}

	/**
	 * Measures every label, then splits the remaining screen width into length + 1 equal gaps used
	 * as left padding. With a 720 px screen and 420 px of labels, each gap is 300 / 7 = 42.
	 * dialogX becomes the widths of the first two labels plus two gaps, which is the right edge of
	 * the comment button. If the labels fill the screen, the gaps are 0.
	 */
	@SuppressWarnings("deprecation")
	public void initToolbar(Context context, int[][] resources, LinearLayout viewGroup) {
		if (viewGroup != null) {
			viewGroup.removeAllViews();
		}
		dialogX = 0;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);

		int length = resources.length;

		List<TextView> tvs = new ArrayList<TextView>();
		int totalWidth = 0;
		for (int i = 0; i < length; i++) {
			int[] item = resources[i];
			if (item[0] == 0) {
				TextView tv = new TextView(context);
				params.gravity = Gravity.CENTER_VERTICAL;
	
				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(15);
				tv.setText(item[1]);
				tv.setTextColor(Color.WHITE);
				tv.setId(item[2]);
				tv.setSingleLine(true);
				// measure(0, 0) passes UNSPECIFIED specs, so the label's natural single-line width
				// is measured before it is added to the layout.
				tv.measure(0, 0);
				int width = tv.getMeasuredWidth();
				totalWidth +=width;
				if(i<2){
				dialogX += width;
				}
				tvs.add(tv);
			}
		}
		int jianju = ApplicationEx.getInstance().getScreenWidth() - totalWidth;
		int jianju1 = 0;
		if(jianju>0){
			jianju1 = jianju/(length+1);
			dialogX += jianju1*2;
		}
		for(int i=0;i<tvs.size();i++){
			tvs.get(i).setPadding(jianju1, 0, 0, 0);
			viewGroup.addView(tvs.get(i), params);
		}

		// The button fields are rebound on every rebuild; any reference kept from an earlier build
		// points to a view that is no longer in the footer.
		back = (TextView) footer.findViewById(1);
		comment = (TextView) footer.findViewById(2);
		relay = (TextView) footer.findViewById(3);
		hot = (TextView) footer.findViewById(4);
		collect = (TextView) footer.findViewById(5);
		share = (TextView) footer.findViewById(6);
		back.setOnClickListener(this);
		comment.setOnClickListener(this);
		relay.setOnClickListener(this);
		hot.setOnClickListener(this);
		collect.setOnClickListener(this);
		share.setOnClickListener(this);
	}

	/**
	 * Set by downloadPic when the id is a cover URL, and read by the small-download button in
	 * getdownurl.
	 */
	String projImg = "";
	boolean isProjimg = false;
	/**
	 * Called by the pager adapter. An id starting with "http" is taken as the cover URL, and the
	 * project id is used as the picture id. Logged-in users go on to getdownurl; guests get a
	 * dialog offering the small download or login.
	 */
	DownloadPic downloadPic = new DownloadPic() {
		String picId = "";
		@Override
		public void download(String id) {
			isProjimg = false;
			if (id.startsWith("http")) {
				picId = proj_id;
				projImg = id;
				isProjimg = true;
			} else {
				picId = id;
			}
			if (ApplicationEx.getInstance().isLogin()) {
				 getdownurl(picId);
			} else {
				dialog = ActivityUtils.AlertDownLoadPicLogout(ProjectDetailActivity.this, new OnClickListener[] { downLoadSmallListener, loginListener });
			}


		}
		OnClickListener downLoadSmallListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(0);
				downsmall(picId);

			}
		};
		OnClickListener loginListener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(0);
				Intent intent = new Intent(ProjectDetailActivity.this,
						Login.class);
				startActivity(intent);

			}
		};
	};
	/**
	 * A single slot for the current alert: each new alert replaces it, and message 0 dismisses
	 * whichever one is stored.
	 */
	public Dialog dialog;
	/**
	 * Message codes: 0 closes the dialog, -1 closes the share panel, 1 and 2 handle a cancelled
	 * share, 9 and 10 report a failed or finished download, and 11 shows a downloading toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 1:
				if (quickShare != null && quickShare.isShowing()) {
					quickShare.dismiss();
				}
				callWeixin = true;
			// Case 1 has no break, so after setting callWeixin it also runs the case 2 steps.
			case 2:
				if (quickShare != null && quickShare.isShowing()) {
					quickShare.dismiss();
					showNotification("分享取消");

				}
				break;
			case 9:
				ActivityUtils.AlertInfo(ProjectDetailActivity.this, "图片下载失败");
				break;
			case 10:
				ActivityUtils.AlertInfo(ProjectDetailActivity.this, "图片已下载成功");
				break;
			case 11:
				Toast toast = Toast.makeText(ProjectDetailActivity.this,
						"正在下载图片中..", 2000);
				toast.show();
				break;
			case -1:
				if (quickShare != null && quickShare.isShowing()) {
					quickShare.dismiss();
				}
			}
		}
	};

	/**
	 * On errNo 0 the user is offered the full-size file whose URL is in "result"; otherwise they
	 * are offered the small image or a share. A known local size is passed to ConnectNet1, while
	 * -1, 0 or a failed lookup passes 0.
	 */
	private void getdownurl(final String id) {


		Parameters parameters = new Parameters();
		parameters.add("uid", ApplicationEx.getInstance().getLoginInfo().getUid());
		parameters.add("projid", proj_id);
		parameters.add("id", id);
		ResponseListener listener = new ResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onException(Exception e) {

			}

			@Override
			public void onComplete(String response) {
				try {
					final JSONObject jsonObj = new JSONObject(response);
					int errorCode = jsonObj.getInt("errNo");
					if (errorCode == 0) {
						OnClickListener downBigListener = new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
								handler.sendEmptyMessage(11);
								isbigPictrue = true;
								final String url = jsonObj.optString("result");
								long length = 0;
								try {
									length = Utils.getFileSize(id);
								} catch (Exception e) {

									e.printStackTrace();
								}
								if (length == -1
										|| length == 0) {
									new ConnectNet1(url	, id
											+ ".png", 0, handler);
								} else {
									new ConnectNet1(url	, id
											+ ".png", length, handler);
								}
							}
						};
						dialog = ActivityUtils.AlertDownLoadPicBig(ProjectDetailActivity.this, downBigListener);
					} else {
						OnClickListener downLoadSmallListener = new OnClickListener() {

							@Override
							public void onClick(View v) {
								handler.sendEmptyMessage(0);
								if (isProjimg) {
									// The file is named after the last path segment of the cover
									// URL, so ".../a/cover.jpg" is saved as "cover.jpg".
									String[] end = projImg.split("/");
									new ConnectNet(projImg, end[end.length -1]);
								} else {
									downsmall(id);
								}
							}
						};
						OnClickListener shareListener = new OnClickListener() {

							@Override
							public void onClick(View v) {
								oneKeyShare();
								handler.sendEmptyMessage(0);
							}
						};
						dialog = ActivityUtils.AlertDownLoadPic(ProjectDetailActivity.this, new OnClickListener[] { downLoadSmallListener, shareListener });

					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		HttpTaskManager.getInstance().httpGet(getString(R.string.url_testphoto_openapi_project),
				"GET", "getdownurl", parameters, RequestType.BOTH, listener);

	}

	/**
	 * Records a completed share for the logged-in user with the current proj_id and the static
	 * share_type.
	 */
	private void phonesharelog() {
		Parameters parameters = new Parameters();
		parameters.add("uid", ApplicationEx.getInstance().getLoginInfo().getUid());
		parameters.add("proj_id", proj_id);
		parameters.add("share_type", share_type);
		ResponseListener listener = new ResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onException(Exception e) {

			}

			@Override
			public void onComplete(String response) {
				try {
					final JSONObject jsonObj = new JSONObject(response);
					int errorCode = jsonObj.getInt("errNo");
					if (errorCode == 0) {
						String json = jsonObj.optString("result");
						if ("true".equals(json)) {
							isbigPictrue = true;
						}
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		HttpTaskManager.getInstance().http(getString(R.string.url_testphoto_openapi_share), "POST",
				"phonesharelog", getString(R.string.appid), parameters, RequestType.BOTH,
				getString(R.string.secrectKey_test), listener);

	}

	/**
	 * The constructor starts the thread, so creating the object starts the download. The file goes
	 * to a "com.dranemex.depot" folder on external storage. Message 10 follows a full copy, and
	 * any exception sends 9. If storage is not mounted, nothing is written and no message is sent.
	 */
	private class ConnectNet implements Runnable {
		String imaURL;
		String fileName;
		ConnectNet(String url, String name) {
			imaURL = url;
			fileName = name;

			new Thread(this).start();
		}

		public void run() {
			try {
				final InputStream input = Utils.URL(imaURL);
				byte[] buffer = new byte[1024];
				if (android.os.Environment.MEDIA_MOUNTED
						.equals(android.os.Environment.getExternalStorageState())) {
					File sdCardDir = android.os.Environment.getExternalStorageDirectory();
					String path = sdCardDir.getAbsolutePath() + File.separator
							+ "com.dranemex.depot" + File.separator + fileName;

					File file = new File(path);
					file.getParentFile().mkdirs();
					if (!file.exists()) {
						file.createNewFile();
					}
					FileOutputStream output = new FileOutputStream(file);
					int len = 0;
					while ((len = input.read(buffer)) != -1) {
						output.write(buffer, 0, len);
					}
					handler.sendEmptyMessage(10);
					output.close();
					input.close();
				}
			} catch (Exception e) {
				handler.sendEmptyMessage(9);
			}
			scanPhotos(fileName, ProjectDetailActivity.this);
		}
	}

	/**
	 * Also starts itself in the constructor; the transfer, and the messages sent to the activity's
	 * handler, happen inside Utils.doDownloadTheFile.
	 */
	private class ConnectNet1 implements Runnable {
		String imaURL;
		String fileName;
		long size;
		ConnectNet1(String url, String name, long bigSize, Handler mHandler) {
			imaURL = url;
			fileName = name;
			size = bigSize;

			new Thread(this).start();
		}

		public void run() {
				Utils.doDownloadTheFile(imaURL, fileName, size, handler);

				scanPhotos(fileName, ProjectDetailActivity.this);
		}
	}

	/**
	 * Builds the same path the downloads use and broadcasts a media-scan request for it, so the
	 * file can appear in gallery apps.
	 */
	private void scanPhotos(String fileName, Context context) {
		if (android.os.Environment.MEDIA_MOUNTED
				.equals(android.os.Environment.getExternalStorageState())) {
			File sdCardDir = android.os.Environment.getExternalStorageDirectory();
			String path = sdCardDir.getAbsolutePath() + File.separator
					+ "com.dranemex.depot" + File.separator + fileName;
			Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(path));
			i.setData(uri);
			context.sendBroadcast(i);
		}
	}


	/**
	 * Sends type "1" for the logged-in uid and target fuid. On success the icon switches to the
	 * followed image and is disabled, so it can't be followed twice from the same view.
	 */
	private void follow(String fuid, final ImageView iv) {
		Parameters parameters = new Parameters();
		parameters.add("uid", ApplicationEx.getInstance().getLoginInfo().getUid());
		parameters.add("fuid", fuid);
		parameters.add("type", "1");
		ResponseListener listener = new ResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onException(Exception e) {
				e.printStackTrace();
				toast("关注失败");
			}

			@Override
			public void onComplete(String response) {
				LogUtil.i(TAG, "insertReview : " + response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					String errNo = jsonObj.getString("errNo");
					if ("0".equals(errNo)) {
						toast("关注成功");
						iv.setImageResource(R.drawable.followed);
						iv.setEnabled(false);
					} else {
						toast("关注失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		HttpTaskManager.getInstance().http(getString(R.string.weibo4a_api), "POST", "follow",
				getString(R.string.appid), parameters, RequestType.BOTH,
				getString(R.string.secrectKey_weibo4a), listener);
	}

}
