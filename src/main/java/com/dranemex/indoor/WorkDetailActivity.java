/*
 * Shows a swipeable set of works, whose ids come from the launching intent, in a ViewPager, with a
 * footer of back, comment, forward, heat, collect and share actions for the work on the current
 * page. The pager adapter loads each page's detail and hands it back through callBack, which fills
 * workDetailInfos. Page loads and page changes both end in initCurrentData, which picks
 * workDetailInfo, builds the share URL, reads the heat and collect state and rebuilds the footer.
 * Heat, collect and follow requests go through HttpTaskManager. Picture downloads run on their own
 * thread and report back through handler messages, which also close the shared dialog and the
 * share panel.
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
import android.view.ViewGroup;
import android.view.Window;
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
import com.dranemex.indoor.adapter.WorkViewpagerAdapter;
import com.dranemex.indoor.adapter.WorkViewpagerAdapter.AttentionCallBack;
import com.dranemex.indoor.adapter.WorkViewpagerAdapter.WorkDetailCallBack;
import com.dranemex.indoor.enums.CollectStatus;
import com.dranemex.indoor.enums.PhoneuphotFiled;
import com.dranemex.indoor.enums.PhoneuphotType;
import com.dranemex.indoor.interfaces.DownloadPic;
import com.dranemex.indoor.manager.GuideManager;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.model.WorkDetailInfo;
import com.dranemex.indoor.model.WorkPic;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.share.QuickShare;
import com.dranemex.indoor.share.Share;
import com.dranemex.indoor.share.WeChatType;
import com.dranemex.indoor.utils.ActivityUtils;
import com.dranemex.indoor.utils.ConstantUtil;
import com.dranemex.indoor.utils.LogUtil;
import com.dranemex.indoor.utils.ToastUtil;
import com.dranemex.indoor.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 作品详情
 * 
 * 
 */
@SuppressWarnings("deprecation")
public class WorkDetailActivity extends CommentActivity implements OnClickListener {
	
	private static final String TAG = WorkDetailActivity.class.getSimpleName();
	/**
	 * Codes stored in share_type by the share buttons; each platform click records its own code.
	 */
	private static final int ShareTypeSinaWeibo 	= 1;
	private static final int ShareTypeTencentWeibo 	= 2;
	private static final int ShareTypeQQSpace 		= 6;
	private static final int ShareTypeWeixiSession 	= 22;
	private static final int ShareTypeWeixiTimeline = 23;
	private static final int ShareTypeQQ 			= 24;
	
	/**
	 * Work ids in pager order; workDetailInfos is a parallel array of the same length.
	 */
	private List<String> mIds = new ArrayList<String>();
	private ViewPager viewPager;
	private WorkViewpagerAdapter mPagerAdapter;
	/**
	 * Index of the page now shown; every footer action works on mIds.get(mPosition) and
	 * workDetailInfos[mPosition].
	 */
	private int mPosition;
	
	/**
	 * Detail of the current page, or null while that page has not loaded yet.
	 */
	private WorkDetailInfo workDetailInfo;
	/**
	 * One slot per id, filled by the adapter callback as pages load; a slot stays null until its
	 * page reports.
	 */
	private WorkDetailInfo[] workDetailInfos;
	
	
	/**
	 * Comment-count bubble above the comment button; at most one is kept, and it is replaced each
	 * time it is redrawn.
	 */
	private PopupWindow popup;
	
	
	private String downLoadSmall;
	boolean isbigPictrue = true;
	/** 返回按钮 */
	private TextView back;
	/** 评论按钮 */
	private TextView comment;
	/** 转发按钮 */
	private TextView relay;
	/** 加热按钮 */
	private TextView hot;
	/** 收集按钮 */
	private TextView collect;
	/** 分享按钮 */
	private TextView share;
	/** footer容器 */
	private LinearLayout footer;
	
	/**
	 * isHot and isCollect mirror the current work's liked and is_collect flags. The canCancle
	 * flags become true only after a successful add during this page visit and are cleared on each
	 * page change.
	 */
	boolean isHot = false, isCollect = false, showedGuide = false, canCancleHot = false, canCancleCollect = false;
	/**
	 * Set by the MSG_CALL_WEIXIN message and consumed once in onResume.
	 */
	boolean callWeixin = false;
	private RelativeLayout rl_collect_hot;
	private LinearLayout ll_pb, ll_done;
	private TextView tv_done_tip;
	
	
	/**
	 * State of the current page that the share listeners read when clicked, so they always share
	 * whichever work is shown at that moment.
	 */
	private String works_id, works_url,works_img;
	
	/**
	 * The one dialog shown at a time (download prompt or share login prompt); MSG_DISMISS closes
	 * it.
	 */
	public Dialog dialog;
	//分享面板
	private QuickShare quickShare;
	
	/**
	 * Static, so the last recorded share code is shared by every instance of this activity.
	 */
	private static int share_type = 1;
	
	private WorkDetailCallBack callBack;
	private AttentionCallBack attentionCallBack;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.project_detail2);
		
		ApplicationEx.getInstance().addActivity(this);
		
		// initUI must come before initData and bindData: it builds the footer TextViews that
		// getProjectStatus and onClick use.
		initUI();
		bindEvent();
		
		initData();
		bindData();
		
		// showedGuide starts false for every new instance, so the guide check runs on each
		// creation. GuideManager itself stops repeat showings after the first one.
		if (!showedGuide) {
			showGuidePage();
			showedGuide = true;
		}
	}
	
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// After a login or logout the adapter is rebuilt so that every page reloads with the new
		// login state.
		if (ApplicationEx.getInstance().isHasLoginChange()) {
			bindData();
		}
		
		// A WeChat hand-off set callWeixin before leaving; returning here posts MSG_SHARE once and
		// clears the flag.
		if (callWeixin) {
			handler.sendEmptyMessage(MSG_SHARE);
			callWeixin = false;
		}
		
		// The share panel is closed whenever the activity comes back to the front.
		if (quickShare != null && quickShare.isShowing()) {
			quickShare.dismiss();
		}
	}
	
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
	
	protected void onDestroy() {
		// Stops the share SDK and drops pending HTTP requests, so no response arrives after the
		// activity is gone.
		ShareSDK.stopSDK(this);
		HttpTaskManager.getInstance().clearHttpRequest();
		
		// The bubble is a PopupWindow on this activity's window, so it is closed before the
		// activity is destroyed.
		if (popup != null) {
			popup.dismiss();
		}
		super.onDestroy();
	}
	
	private void showGuidePage(){
		// The guide opens only when GuideManager reports it as not yet shown, and it is then
		// marked so it does not open again.
		boolean flag = GuideManager.isShowGuideProject(ApplicationEx.getInstance(), GuideManager.PROJECT_DETAIL_INT);
		if(flag){
			Intent intent = new Intent(ApplicationEx.getInstance(), GuideProjectDetail.class);
			startActivityForResult(intent, ConstantUtil.REQUEST_Project_DETAIL_GUIDE);
			GuideManager
					.cancleShowGuideProject(ApplicationEx.getInstance(), GuideManager.PROJECT_DETAIL_INT);
		}
	}

	private void hideGuidePage(){
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// "num" is the count of comments added on the comment screen, and it is
		// only applied while the bubble popup is showing. For example, replynum "5" plus num 2
		// gives "7". If parsing fails, the count stays as it was.
		if (requestCode == ConstantUtil.REQUEST_COMMENTLIST && resultCode == RESULT_OK && popup != null && popup.isShowing()) {
			int num = data.getExtras().getInt("num");
			if (num > 0) {
				popup.dismiss();
				try {
					int replynum = Integer.valueOf(workDetailInfo.getReplynum()).intValue() + num;
					workDetailInfos[mPosition].setReplynum(String.valueOf(replynum));
					workDetailInfo = workDetailInfos[mPosition];
				} catch (Exception e) {
					
				}
				initAlert();
			}
		}
		if (requestCode == ConstantUtil.REQUEST_Project_DETAIL_GUIDE && resultCode == RESULT_OK) {
			hideGuidePage();
		}
	};
	
	/**
	 * 初始化作品详情
	 */
	private void initUI() {
		// Only the fixed views are looked up here; the footer buttons are created later by
		// initToolbar.
		viewPager 			= (ViewPager) findViewById(R.id.viewPager);
		footer 				= (LinearLayout)findViewById(R.id.footer);
		rl_collect_hot 		= (RelativeLayout) findViewById(R.id.rl_collect_hot);
		ll_pb 				= (LinearLayout) findViewById(R.id.ll_pb);
		ll_done 			= (LinearLayout) findViewById(R.id.ll_done);
		tv_done_tip 		= (TextView) findViewById(R.id.tv_done_tip);
		
		// Builds the footer once with the default labels and no bubble, so hot and collect exist
		// before any data arrives.
		changeToolbar(false);
		
	}
	
	private void bindEvent(){
		viewPager.setOnPageChangeListener(mOnPageChangeListener);
	}
	
	private void initData() {
		// Ids and start page come from the intent extras "ids" and "position"; position defaults
		// to 0.
		mIds 				= getIntent().getStringArrayListExtra("ids");
		mPosition 			= getIntent().getIntExtra("position", 0);
		
		// Sized from the ids, so every index the pager reports has a slot.
		workDetailInfos = new WorkDetailInfo[mIds.size()];
		
		callBack = new WorkDetailCallBack(){

			@Override
			public void onStart() {
			
			}

			@Override
			public void onComplete(int postion, WorkDetailInfo detail) {
				// Any page may finish loading, but the current detail and footer are always
				// refreshed from the page now shown. For example, a load of page 3 while page 1 is
				// shown refreshes page 1's footer again.
				workDetailInfos[postion] = detail;	
				workDetailInfo = workDetailInfos[mPosition];
				initCurrentData();
			}
			
		};
		
		attentionCallBack = new AttentionCallBack(){

			@Override
			public void attention(String fuid, ImageView iv) {
				// Following needs a login, and the logged-in user cannot follow their own id.
				if (ApplicationEx.getInstance().isLogin()) {
					if (fuid.equals(ApplicationEx.getInstance().getLoginInfo().getUid())) {
						toast("不能关注自己");
					}else{
						follow(fuid, iv);
					}
				}else{
					showToast("您还没有登录，请先登录!");
					startActivity(new Intent(WorkDetailActivity.this, Login.class));
				}
			}
			
		};
		
	}
	
	/**
	 * 绑定数据
	 */
	private void bindData() {
		// A new adapter is made each time, so previously loaded pages are fetched again;
		// workDetailInfos keeps old entries until the callbacks overwrite them.
		mPagerAdapter = new WorkViewpagerAdapter(this, mIds, downloadPic, callBack, attentionCallBack);
		viewPager.setAdapter(mPagerAdapter);
		viewPager.setCurrentItem(mPosition);
	}
	
	
	ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}

		@Override
		public void onPageSelected(int position) {
			// The bubble of the previous page is closed; changeToolbar(true) draws a new one if
			// the new page has comments.
			if (popup != null) {
				popup.dismiss();
			}
			mPosition = position;
			// Cancel rights are per visit, so returning to a page that was heated earlier shows it
			// as heated but not cancellable.
			canCancleHot 		= false;
			canCancleCollect 	= false;
			// This may be null if the page has not loaded yet; initCurrentData then leaves
			// detailLoaded false.
			workDetailInfo		= workDetailInfos[position];
			initCurrentData();
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}
	};
	
	
	
	
	
	/**
	 * Given to the adapter; a picture's download request opens a confirm dialog, and the chosen
	 * picId is kept for its confirm button.
	 */
	DownloadPic downloadPic = new DownloadPic(){
		String picId = "";
		@Override
		public void download(String picId) {
			this.picId = picId;
			dialog = ActivityUtils.AlertDownLoadSmall(WorkDetailActivity.this,
					new View.OnClickListener[] { downLoadSmallListener, cancelListener });
		}
		
		View.OnClickListener downLoadSmallListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed through the handler before the download thread starts.
				handler.sendEmptyMessage(MSG_DISMISS);
				
				downsmall(picId);
			}
		};
		
		View.OnClickListener cancelListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(MSG_DISMISS);
			}
		};
	};
	

	/**
	 * 下载局部图
	 * 
	 * @param picId 要下载的图片id
	 */
	private void downsmall(String picId) {
		// Looks up the picture in the current page's detail and takes its 560 path. If no id
		// matches, downLoadSmall keeps the value set by the previous download.
		for (int i = 0; i < workDetailInfo.getPics().size(); i++) {
			if (workDetailInfo.getPics().get(i).getPicid().equals(picId)) {
				downLoadSmall = workDetailInfo.getPics().get(i).getFilepath_560();
				break;
			}
		}
		// The constructor starts the download thread by itself; the file is saved as picId plus
		// ".png".
		new ConnectNet(downLoadSmall, picId + ".png");
	}
	
	private boolean detailLoaded = false;
	/**
	 * The footer actions ignore clicks while the current page's detail is not loaded.
	 */
	private void initCurrentData(){
		// This flag gates every footer action except back, so clicks on an unloaded page do
		// nothing.
		detailLoaded = workDetailInfo != null;
		works_id 	= mIds.get(mPosition);
		works_url 	= getProjUrl();
		getProjectStatus();
		// works_img takes the first picture of the work; a work with no pictures leaves works_img
		// as it was.
		if (workDetailInfo != null && workDetailInfo.getPics()!=null && workDetailInfo.getPics().size()>0) {
			works_img 	= workDetailInfo.getPics().get(0).getFilepath_560();
		}
	}
	
	/**
	 * 获取工程url
	 * @return
	 */
	private String getProjUrl(){
		// Share URL is the base string resource followed by the id and ".html"; for id "123" it
		// ends in "123.html".
		StringBuilder sb = new StringBuilder();
		sb.append(getString(R.string.share_work_url));
		sb.append(works_id);
		sb.append(".html");
		return sb.toString();
	}
	
	/**
	 * X offset of the comment bubble from the left edge, recomputed on each footer build by
	 * initToolbar.
	 */
	int dialogX = 0;
    /** 显示气泡 */
	private void initAlert() {
		int commentSize = 0;
		// A reply count that is missing or not a number counts as 0, which shows no bubble.
		try {
			commentSize = Integer.valueOf(workDetailInfo.getReplynum());
		} catch (Exception e) {
			
		}

		TextView textView = new TextView(this);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(30, 20);
		textView.setLayoutParams(params);
		textView.setTextSize(12);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_alert));
		textView.setGravity(Gravity.CENTER);
		// Counts above 99 are capped in the text: 150 shows "99+", 42 shows "42". With a count of
		// 0 an existing bubble is left as it is.
		if (commentSize > 0) {
			if (commentSize > 99) {
				textView.setText("99+");
			} else {
				textView.setText(commentSize + "");
			}

			if (popup != null) {
				popup.dismiss();
				popup = null;
			}
			popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// Placed dialogX from the left and 25 dp above the bottom, which puts it over the
			// right end of the comment button.
			popup.showAtLocation(comment, Gravity.LEFT | Gravity.BOTTOM, dialogX, Utils.dip2px(this, 25));
		}
	}

	/**
	 * 事件处理
	 * 
	 */
	@Override
	public void onClick(View v) {
		if (v == back) {
			finish();
		}else if (v == comment) {
			if (detailLoaded) {
				// Comments open only when noreply is "0"; the screen is started for a result so
				// the added count can update the bubble.
				if (workDetailInfo.getNoreply().equals("0")) {
					Intent intent = new Intent(this, WorkCommentActivity.class);
					intent.putExtra("works_id", works_id);
					intent.putExtra("works_name", workDetailInfo.getSubject());
					intent.putExtra("authorid", workDetailInfo.getUid());
					intent.putExtra("wtype", workDetailInfo.getWtype());
					
					startActivityForResult(intent, ConstantUtil.REQUEST_COMMENTLIST);
				}else{
					ToastUtil.show(this, "此作品为非评论作品！");
				}
			}
		}else if (v == relay) {
			if (detailLoaded) {
				if(ApplicationEx.getInstance().isLogin()){
					Intent intent = new Intent(this, TransportActivity.class);
					intent.putExtra("content", workDetailInfo.getSubject());
					
					// The first picture's image URL goes along only when the work has pictures.
					if (workDetailInfo.getPics()!=null && workDetailInfo.getPics().size()>0) {
						intent.putExtra("proj_img", workDetailInfo.getPics().get(0).getImgurl());
					}
					
					startActivity(intent);
				}else{
					showToast("您还没有登录，请先登录!");
					startActivity(new Intent(this, Login.class));
				}
			}
		}else if (v == hot) {

			if (detailLoaded) {
				PhoneuphotType type = PhoneuphotType.ADD;

				// Add when not heated. Remove only when heated and a successful add happened in
				// this visit. A work that was already heated when loaded sends nothing.
				if (!isHot || canCancleHot) {
					if (isHot) {
						type = PhoneuphotType.REDU;
					}
					phoneuphot(PhoneuphotFiled.HOT, type);
				}
			}

		}else if (v == collect) {

			if (detailLoaded) {
				PhoneuphotType type = PhoneuphotType.ADD;
				// Same rule as heat: add when not collected, remove only after a successful add in
				// this visit.
				if (!isCollect || canCancleCollect) {
					if (isCollect) {
						type = PhoneuphotType.REDU;
					}
					phoneuphot(PhoneuphotFiled.COLLECT, type);
				}

			}

		}else if (v == share) {
			if (detailLoaded) {
				oneKeyShare();
			}
		}
	}
	
	private void oneKeyShare(){
		// The panel and its listeners are built once and reused; the listeners read the current
		// page's state when clicked.
		if (quickShare == null) {
			quickShare = new QuickShare(this);
			quickShare.setQQClick(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					handler.sendEmptyMessage(MSG_DISMISSSHARE);
					// QQ and WeChat get a source query added to the URL, e.g.
					// "…123.html?source=qq".
					String url = works_url + "?" + "source=qq";
					Share.QQShare(WorkDetailActivity.this, "分享", 
							workDetailInfo.getSubject(), url, 
							null, works_img, new ShareActionListener(QQ.NAME));
					share_type = ShareTypeQQ;
				}
			});
			
			quickShare.setSinaClick(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// Sina, Tencent Weibo and WeChat Moments ask logged-out users to log in, but
					// the second button of the prompt shares anyway.
					if (ApplicationEx.getInstance().isLogin()) {
						handler.sendEmptyMessage(MSG_DISMISSSHARE);
						// Weibo posts carry the work's subject and URL joined by a space as the
						// text.
						Share.SinaWeiboShare(WorkDetailActivity.this, 
								workDetailInfo.getSubject() + " " +works_url, null, null, new ShareActionListener(SinaWeibo.NAME));
						share_type = ShareTypeSinaWeibo;
						
					}else{
						dialog = ActivityUtils.AlertSharePicLogout(WorkDetailActivity.this, new OnClickListener[] { new OnClickListener() {
							public void onClick(View view) {
								handler.sendEmptyMessage(MSG_DISMISS);
								Intent intent = new Intent(WorkDetailActivity.this, Login.class);
								WorkDetailActivity.this.startActivity(intent);
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View view) {
								handler.sendEmptyMessage(MSG_DISMISS);
								handler.sendEmptyMessage(MSG_DISMISSSHARE);
								Share.SinaWeiboShare(WorkDetailActivity.this, 
										workDetailInfo.getSubject() + " " +works_url, null, null, new ShareActionListener(SinaWeibo.NAME));
								share_type = ShareTypeSinaWeibo;
							}
						}
						});
					}
				}
			});
			
			quickShare.setTerentClick(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (ApplicationEx.getInstance().isLogin()) {
						handler.sendEmptyMessage(MSG_DISMISSSHARE);
						Share.TencentShare(WorkDetailActivity.this, workDetailInfo.getSubject() + " " +works_url, 
								null, works_img, new ShareActionListener(TencentWeibo.NAME));
						share_type = ShareTypeTencentWeibo;
					}else{
						dialog = ActivityUtils.AlertSharePicLogout(WorkDetailActivity.this, new OnClickListener[] { new OnClickListener() {
							public void onClick(View view) {
								handler.sendEmptyMessage(MSG_DISMISS);
								Intent intent = new Intent(WorkDetailActivity.this, Login.class);
								WorkDetailActivity.this.startActivity(intent);
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View view) {
								handler.sendEmptyMessage(MSG_DISMISS);
								handler.sendEmptyMessage(MSG_DISMISSSHARE);
								Share.TencentShare(WorkDetailActivity.this, workDetailInfo.getSubject() + " " +works_url, 
										null, works_img, new ShareActionListener(TencentWeibo.NAME));
								share_type = ShareTypeTencentWeibo;
							}
						}
						});
					}
				}
			});
			
			quickShare.setWeChatClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					handler.sendEmptyMessage(MSG_DISMISSSHARE);
					
					String url = works_url + "?" + "source=weixin";
					Share.WeChatShare(WorkDetailActivity.this, new ShareActionListener(Wechat.NAME), 
							WeChatType.URL_PAGE, "分享", workDetailInfo.getSubject(), null, works_img, 
							url, null, null);
					share_type = ShareTypeWeixiSession;
					
				}
			});
			
			quickShare.setWeChatMomentClick(new OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (ApplicationEx.getInstance().isLogin()) {
						handler.sendEmptyMessage(MSG_DISMISS);
						handler.sendEmptyMessage(MSG_DISMISSSHARE);
						
						String url = works_url + "?" + "source=weixin";
						Share.WeChatMomentShare(WorkDetailActivity.this, new ShareActionListener(WechatMoments.NAME), 
								WeChatType.URL_PAGE, workDetailInfo.getSubject(), null, null, null, works_img, null, url);
						share_type = ShareTypeWeixiTimeline;
						
					}else{
						dialog = ActivityUtils.AlertSharePicLogout(WorkDetailActivity.this, new OnClickListener[] { new OnClickListener() {
							public void onClick(View view) {
								handler.sendEmptyMessage(MSG_DISMISS);
								Intent intent = new Intent(WorkDetailActivity.this, Login.class);
								WorkDetailActivity.this.startActivity(intent);
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View view) {
								handler.sendEmptyMessage(MSG_DISMISS);
								handler.sendEmptyMessage(MSG_DISMISSSHARE);
								
								String url = works_url + "?" + "source=weixin";
								Share.WeChatMomentShare(WorkDetailActivity.this, 
										new ShareActionListener(WechatMoments.NAME), 
										WeChatType.URL_PAGE, workDetailInfo.getSubject(), null, null, null, 
										works_img, null, url);
								share_type = ShareTypeWeixiTimeline;
								
							}
						}
						});
					}
					
				}
			});
			// init runs after all click handlers are set, on the first build only.
			quickShare.init();
		}
		quickShare.showAtLocation(share, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	private void phoneuphot(final PhoneuphotFiled filed, final PhoneuphotType type) {
		if(ApplicationEx.getInstance().isLogin()){
			// The page asked about; the user may swipe to another before the answer.
			final int position = mPosition;
			Parameters parameters = new Parameters();
			parameters.add("works_id", works_id);
			parameters.add("uid", ApplicationEx.getInstance().getLoginInfo().getUid());
			// The server field is proj_hot or proj_collect; type "0" adds and "1" removes.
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
					// Shows the progress overlay until the answer arrives.
					setStatus(CollectStatus.activity);
				}

				@Override
				public void onException(Exception exception) {
					exception.printStackTrace();
					setStatus(CollectStatus.error);
				}

				@Override
				public void onComplete(String json) {
					LogUtil.i(TAG, json);
					try {
						JSONObject obj = new JSONObject(json);
						String errNo = obj.getString("errNo");
						// Only errNo "0" counts as success; any other value shows the failure tip.
						if ("0".equals(errNo)) {
							if (position != mPosition) {
								// Swiped away: only that page's detail takes the new state.
								if (filed == PhoneuphotFiled.HOT) {
									workDetailInfos[position].setLiked(type == PhoneuphotType.ADD ? 1 : 0);
								} else {
									workDetailInfos[position].setIs_collect(type == PhoneuphotType.ADD ? 1 : 0);
								}
							} else if (filed == PhoneuphotFiled.HOT) {
								if (type == PhoneuphotType.ADD) {
									isHot = true;
									canCancleHot = true;
									hot.setText("取消加热");
									workDetailInfos[mPosition].setLiked(1);

								} else if (type == PhoneuphotType.REDU) {
									isHot = false;
									hot.setText("加热");
									workDetailInfos[mPosition].setLiked(0);

								}
							} else if (filed == PhoneuphotFiled.COLLECT) {
								if (type == PhoneuphotType.ADD) {
									isCollect = true;
									canCancleCollect = true;
									collect.setText("取消收集");
									workDetailInfos[mPosition].setIs_collect(1);

								} else if (type == PhoneuphotType.REDU) {
									isCollect = false;
									collect.setText("收集");
									workDetailInfos[mPosition].setIs_collect(0);

								}
							}
							// Rebuilds the footer from the flags, so the hand-set text above is
							// replaced by the matching string resource, and redraws the bubble.
							changeToolbar(true);

							setStatus(CollectStatus.done);
						} else {
							setStatus(CollectStatus.error);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			};
			HttpTaskManager.getInstance().http(getString(R.string.url_testphoto_api), "POST", "addhotForMobile",
					getString(R.string.appid), parameters, RequestType.BOTH, getString(R.string.secrectKey_test),
					listener);
		}else{
			showToast("您还没有登录，请先登录!");
			startActivity(new Intent(this, Login.class));
		}
	}

	/**
	 * 
	 * 获取作品已收集、已加热状态
	 * 
	 */
	private void getProjectStatus() {
		if (workDetailInfo != null) {
			// Only 0 and 1 are read; any other value leaves the label and flag as they were.
			switch (workDetailInfo.getLiked()) {
			case 0:
				hot.setText(R.string.to_hot);
				isHot = false;
				break;
			case 1:
				hot.setText(R.string.be_hoted);
				isHot = true;
				break;

			default:
				break;
			}

			switch (workDetailInfo.getIs_collect()) {
			case 0:
				collect.setText(R.string.to_collect);
				isCollect = false;
				break;
			case 1:
				collect.setText(R.string.be_collected);
				isCollect = true;
				break;

			default:
				break;
			}
			// Rebuilding recreates hot and collect, so the labels come from isHot, isCollect and
			// the cancel flags, not from the setText calls above.
			changeToolbar(true);
		}
	}

	private void setStatus(CollectStatus status) {

		switch (status) {
		case done:
			// Done and error both show the tip and hide the overlay again after 1000 ms through
			// the handler.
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
		case activity:
			// Spinner shown and tip hidden while a request is running; INVISIBLE keeps the
			// spinner's space.
			rl_collect_hot.setVisibility(View.VISIBLE);
			ll_pb.setVisibility(View.VISIBLE);
			ll_done.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 * 底部工具栏
	 * 
	 * @param alert 是否显示评论气泡
	 */
	private void changeToolbar(boolean alert) {
		// Heat label: not heated gives to_hot; heated after an add in this visit gives cancle_hot;
		// heated on load gives be_hoted. Collect follows the same rule.
		int hotLabel = isHot ? ((canCancleHot) ? R.string.cancle_hot : R.string.be_hoted) : R.string.to_hot;
		int collectLabel = isCollect ? ((canCancleCollect) ? R.string.cancle_collect : R.string.be_collected)
				: R.string.to_collect;

		//加热和收集 可重复操作
		int[][] resources = new int[][] { { 0, R.string.back, 1 }, { 0, R.string.to_comment, 2 },
				{ 0, R.string.to_relay, 3 }, { 0, hotLabel, 4 },
				{ 0, collectLabel, 5 }, { 0, R.string.to_share, 6 } };

		initToolbar(this, resources, footer);
		
		if (alert) {
			initAlert();
		}
		
		
		
	}

	 /**
	  * Rebuilds the footer from scratch, spaces the buttons evenly across the screen width and
	  * records where the bubble should sit.
	  */
	 public void initToolbar(Context context, int[][] resources, LinearLayout layout) {
	        if (layout != null)
	            layout.removeAllViews();
	        
	        // Reset because it is summed anew from the measured widths below.
	        dialogX = 0;

	        LinearLayout.LayoutParams params;
	        TextView textView;

	        params = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

	        int size = resources.length;
	        
	        
	        List<TextView> tvs = new ArrayList<TextView>();
	        
	        int width = 0;
	        for (int i = 0; i < size; i++) {
	            int[] resource = resources[i];
	            if (resource[0] == 0) {
	                textView = new TextView(context);

	                params.gravity = Gravity.CENTER_VERTICAL;
	                textView.setGravity(Gravity.CENTER);
	                textView.setTextSize(15);
	                textView.setText(resource[1]);
	                textView.setTextColor(Color.WHITE);
	                textView.setId(resource[2]);
	                textView.setSingleLine(true);
	                // Measured with no limits to get the text's natural width before padding.
	                textView.measure(0, 0);
	                int measuredWidth = textView.getMeasuredWidth();
                    width += measuredWidth;
                    
                    // Only back and comment, the first two rows, add to the bubble's offset.
                    if (i < 2) {
                    	dialogX += measuredWidth;
                    }
                    
	                tvs.add(textView);
	                
	            }
	        }
	        // Leftover width is shared over size + 1 gaps. For a 720 px screen and 420 px of text,
	        // space is 300 / 7 = 42, and dialogX becomes the first two widths plus 84. If the text
	        // is wider than the screen, space stays 0.
	        int dwidth = ApplicationEx.getInstance().getScreenWidth()  - width;
	        int space = 0;
	        if (dwidth > 0) {
	        	space = dwidth / (size + 1);
	        	dialogX += space * 2;
	        }
	        
	        for (int i = 0; i < tvs.size(); i++) {
	        	// Each button gets the gap as left padding, so the bubble's two gaps match the
	        	// padding of back and comment.
	        	tvs.get(i).setPadding(space, 0, 0, 0);
	        	layout.addView(tvs.get(i), params);
	        }
	        

	        // Fields are re-read on every rebuild because onClick compares views by reference and
	        // the old views have been removed.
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
	
	class ShareActionListener implements PlatformActionListener{
		
		private String name;
		
		public ShareActionListener(String name) {
			this.name = name;
		}
		
		private boolean isWeiBo(){
			// Only Sina, Tencent Weibo and WeChat Moments get a result notification; QQ and WeChat
			// only close the dialog.
			if (name.equals(SinaWeibo.NAME) || name.equals(TencentWeibo.NAME) || name.equals(WechatMoments.NAME)) {
				return true;
			}
			return false;
		}

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			// Every outcome closes the shared dialog through the handler rather than directly.
			handler.sendEmptyMessage(MSG_DISMISS);
			if (isWeiBo()) {
				showNotification("分享失败");
			}
		}

		@Override
		public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
			handler.sendEmptyMessage(MSG_DISMISS);
			if (isWeiBo()) {
				showNotification("分享成功");
			}
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
			handler.sendEmptyMessage(MSG_DISMISS);
			if (isWeiBo()) {
				showNotification("分享取消");
			}
		}
		
	}
	
	private static final int MSG_DISMISS = 0;
	private static final int MSG_DISMISSSHARE = -1;
	private static final int MSG_CALL_WEIXIN = 1;
	private static final int MSG_SHARE = 2;
	
	private static final int MSG_DOWNLOAD_START = 11;
	private static final int MSG_DOWNLOAD_COMPLETE = 10;
	private static final int MSG_DOWNLOAD_ERROR = 9;
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// Closes the share panel if it is open.
			case MSG_DISMISSSHARE:
				if (quickShare != null && quickShare.isShowing()) {
					quickShare.dismiss();
				}
				break;
			// Closes the shared dialog if it is open.
			case MSG_DISMISS:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case MSG_CALL_WEIXIN:
				if (quickShare != null && quickShare.isShowing()) {
					quickShare.dismiss();
				}
				callWeixin = true;
			case MSG_SHARE:
				if (quickShare != null && quickShare.isShowing()) {
					quickShare.dismiss();
					showNotification("分享取消");
				}
			case MSG_DOWNLOAD_ERROR:// 下载失败；
				ActivityUtils.AlertInfo(WorkDetailActivity.this, "图片下载失败");
				break;
			case MSG_DOWNLOAD_COMPLETE:// 下载完成；
				ActivityUtils.AlertInfo(WorkDetailActivity.this, "图片已下载成功");
				break;
			case MSG_DOWNLOAD_START:// 开始下载；
				Toast toast = Toast.makeText(WorkDetailActivity.this, "正在下载图片中..", 7500);
				toast.show();
				break;
			default:
				break;
			}
		}
	};
	
	private void scanPhotos(String filePath, Context context) {
		String status = Environment.getExternalStorageState();

		// Points the media scanner at the saved file so it shows up in the gallery; it is skipped
		// when external storage is not mounted.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			File sdcardRoot = Environment.getExternalStorageDirectory();
			// This path must match the one ConnectNet writes to.
			String mFile = sdcardRoot.getAbsolutePath() + File.separator + "com.dranemex.depot" + File.separator
					+ filePath;

			Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			Uri uri = Uri.fromFile(new File(mFile));
			scanIntent.setData(uri);
			context.sendBroadcast(scanIntent);
		}
	}
	

	/**
	 * Downloads one image to external storage on its own thread and reports the result through
	 * handler messages, which run on the thread that created handler.
	 */
	private class ConnectNet implements Runnable {

		String imaURL;
		String fileName;

		ConnectNet(String imaURL, String fileName) {
			this.imaURL = imaURL;
			this.fileName = fileName;
			// Creating the object starts the download at once; callers keep no reference to it.
			new Thread(this).start();
		}

		@Override
		public void run() {
			try {
				InputStream inputStream = Utils.URL(imaURL);

				int len = 0;
				byte[] buffer = new byte[1024];
				String status = Environment.getExternalStorageState();

				// With storage not mounted nothing is written and no message is posted.
				if (status.equals(Environment.MEDIA_MOUNTED)) {
					File sdcardRoot = Environment.getExternalStorageDirectory();
					String mFile = sdcardRoot.getAbsolutePath() + File.separator + "com.dranemex.depot" + File.separator + fileName;

					File file = new File(mFile);
					// Missing folders are created; FileOutputStream then truncates any existing
					// file of the same name.
					file.getParentFile().mkdirs();
					if (!file.exists()) {
						file.createNewFile();
					}

					FileOutputStream outputStream = new FileOutputStream(file);

					// Copies in 1024-byte chunks until read returns -1.
					while (-1 != (len = inputStream.read(buffer))) {
						outputStream.write(buffer, 0, len);
					}

					// Success is posted before the streams are closed. Any exception posts
					// MSG_DOWNLOAD_ERROR instead.
					handler.sendEmptyMessage(MSG_DOWNLOAD_COMPLETE);
					outputStream.close();
					inputStream.close();
				}

			} catch (Exception e) {
				handler.sendEmptyMessage(MSG_DOWNLOAD_ERROR);
			}
			scanPhotos(fileName, WorkDetailActivity.this);
		}
	};
	
	
	private void follow(final String fuid, final ImageView iv) {
		Parameters params = new Parameters();
		params.add("uid", ApplicationEx.getInstance().getLoginInfo().getUid());
		params.add("fuid", fuid);
		// type "1" is sent for a follow; no other value is sent from here.
		params.add("type", "1");

		ResponseListener listener = new ResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onException(Exception exception) {
				exception.printStackTrace();
				toast("关注失败");
			}

			@Override
			public void onComplete(String json) {
				LogUtil.i(TAG, "insertReview : " + json);
				try {
					JSONObject obj = new JSONObject(json);
					String errNo = obj.getString("errNo");
					if ("0".equals(errNo)) {
						toast("关注成功");
						// On success the icon shows the followed state and is disabled so the same
						// user cannot be followed again from this view.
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
		// Follow goes to a separate API from heat and collect, with its own base URL and secret
		// key resources.
		HttpTaskManager.getInstance().http(getString(R.string.weibo4a_api), "POST", "follow",
				getString(R.string.appid), params, RequestType.BOTH, getString(R.string.secrectKey_weibo4a), listener);
	}
	
	
}
