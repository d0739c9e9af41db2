/*
 * Shows the user's messages and reminders as two swipeable pages in a ViewPager, each filled by
 * signed POST requests through HttpTaskManager. loadNews and loadRemind build request parameters
 * from a LoadType, and their listeners replace, prepend or append entries in mMessageData or
 * mRemindData before handing the whole list to the page's adapter. A loading panel stays up until
 * both first loads report done through messageLoadDone and remindLoadDone. A long press asks for
 * confirmation and then calls cancelMessage or cancelRemind, which remove the entry locally only
 * after the server answers errNo "0". messageNotice and remindNotice remember which error panel to
 * show when the user swipes back to a page, and transactionPage highlights the matching tab.
 */
package com.dranemex.indoor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.dranemex.indoor.adapter.NewsListViewAdapter;
import com.dranemex.indoor.adapter.RemindsListViewAdapter;
import com.dranemex.indoor.bean.MessageData;
import com.dranemex.indoor.constant.PageNum;
import com.dranemex.indoor.enums.LoadType;
import com.dranemex.indoor.jsonUtils.NewsJson;
import com.dranemex.indoor.jsonUtils.RemindJson;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.model.Remind;
import com.dranemex.indoor.model.RemindData;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.utils.ActivityUtils;
import com.dranemex.indoor.utils.LogUtil;
import com.dranemex.indoor.utils.TimeUtil;
import com.dranemex.indoor.utils.XListViewUtils;
import com.dranemex.indoor.view.TextViewFixTouchConsume;
import com.dranemex.indoor.view.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsEntry extends BaseActivity implements
		android.view.View.OnClickListener {
	protected static final String TAG = NewsEntry.class.getSimpleName();

	private LayoutInflater mInflater;
	private ViewPager pager;
	private LinearLayout ll_my_message;
	private LinearLayout ll_my_remind;
	private TextView tv_my_message_label;
	private TextView tv_my_remind_label;
	private RelativeLayout rlHomeLoading;
	private TextView tv_back;
	private LinearLayout list_error;
	private TextView tv_tig;

	private TextView tv_my_message_count;
	private TextView tv_my_remind_count;

	private String uid;
	private NewsListViewAdapter mNewsAdapter;
	private RemindsListViewAdapter mRemindsAdapter;

	private XListView listviewMessage;
	private XListView listviewRemind;

	/**
	 * Last reminder page loaded successfully: it starts at 1, is reset to 1 by a successful
	 * refresh and only grows when a MORE load succeeds. After pages 1 and 2 have loaded it holds
	 * 2, so the next load-more asks for page 3.
	 */
	private int mRemindPage = 1;

	private View viewMessage;
	private View viewRemind;
	private Dialog dialog;
	private boolean isLongClick = false;
	/**
	 * Index 0 is the message page and index 1 the reminder page; the pager adapter, currentPage
	 * and the page-change switch all rely on this order.
	 */
	private List<View> views = new ArrayList<View>();

	private RemindData mRemindData = new RemindData();
	private MessageData mMessageData = new MessageData();
	private boolean messageLoadDone = false;
	private boolean remindLoadDone = false;
	/**
	 * Mirrors the pager's selected index; onClick uses it to skip reselecting a tab, and
	 * transactionPage uses it to choose which tab to highlight.
	 */
	private int currentPage = 0;
	private Timer timer = new Timer();
	private TimerTask task;

	/**
	 * 0 means no pending panel, 1 is set when a reminder response returns errNo "8", and 2 after a
	 * failed request while isMoreRemind is still false; messageNotice uses the same values, with
	 * errNo "404" in place of "8".
	 */
	private int remindNotice = 0;
	/**
	 * Stays false until the first pull-to-refresh or load-more on the reminder list; while false,
	 * a failed request shows the full-page error panel instead of a short notification.
	 */
	boolean isMoreRemind = false;

	private int messageNotice = 0;
	boolean isMoreMessage = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (isFinishing())
			return;
		mContext = this;
		ApplicationEx.getInstance().addActivity(this);
		setContentView(R.layout.activity_newsentry);
		// initUI must run first because bindEvent and bindData both use the list views it looks up
		// inside the inflated pages.
		initUI();
		bindEvent();
		initData();
		bindData();
	}

	/**
	 * Any message refreshes both lists. The TimerTask built in initData sends its message here, so
	 * the refresh runs on the activity's thread rather than on the timer thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			refreshMessages();
			refreshReminds();
		};
	};

	private void initUI() {
		mInflater = LayoutInflater.from(mContext);
		ll_my_message = (LinearLayout) findViewById(R.id.ll_my_message);
		ll_my_remind = (LinearLayout) findViewById(R.id.ll_my_remind);
		tv_my_message_label = (TextView) findViewById(R.id.tv_my_message_label);
		tv_my_remind_label = (TextView) findViewById(R.id.tv_my_remind_label);
		rlHomeLoading = (RelativeLayout) findViewById(R.id.rlHomeLoading);
		tv_back = (TextView) findViewById(R.id.tv_back);
		list_error = (LinearLayout) findViewById(R.id.list_error);
		tv_tig = (TextView) findViewById(R.id.tv_tig);

		pager = (ViewPager) findViewById(R.id.pager);

		tv_my_message_count = (TextView) findViewById(R.id.tv_my_message_count);
		tv_my_remind_count = (TextView) findViewById(R.id.tv_my_remind_count);

		// Both pages inflate the same layout; each later findViewById is scoped to its own page
		// view, so the two XListViews stay separate objects.
		viewMessage = mInflater.inflate(R.layout.ll_listview, null);
		viewRemind = mInflater.inflate(R.layout.ll_listview, null);

		views.add(viewMessage);
		views.add(viewRemind);

		// mPagerAdapter is a field set where it is declared, so it already exists when this runs.
		pager.setAdapter(mPagerAdapter);

		initMessageUI();
		initRemindUI();
	}

	private void initMessageUI() {
		listviewMessage = (XListView) viewMessage.findViewById(R.id.listview);
		listviewMessage.setPullRefreshEnable(true);
		listviewMessage.setPullLoadEnable(true);
	}

	private void initRemindUI() {
		listviewRemind = (XListView) viewRemind.findViewById(R.id.listview);
		listviewRemind.setPullRefreshEnable(true);
		listviewRemind.setPullLoadEnable(true);
	}

	private void bindEvent() {
		ll_my_message.setOnClickListener(this);
		ll_my_remind.setOnClickListener(this);
		tv_back.setOnClickListener(this);

		pager.setOnPageChangeListener(new MyPageChangeLister());

		listviewMessage.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshMessages();
			}

			@Override
			public void onLoadMore() {
				isMoreMessage = true;
				// The cursor is the dateline of the last entry in the list, or 0 when the list is
				// null or empty; the MORE result is appended to the end.
				long sinceTime = 0;
				if (mMessageData.getMessage() != null
						&& mMessageData.getMessage().size() > 0) {
					sinceTime = mMessageData.getMessage()
							.get(mMessageData.getMessage().size() - 1)
							.getDateline();
				}
				loadNews(LoadType.MORE, "0", sinceTime);
			}
		});

		listviewRemind.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				refreshReminds();
			}

			@Override
			public void onLoadMore() {
				isMoreRemind = true;
				// Asks for the page after the last one loaded; mRemindPage only advances when that
				// page comes back with errNo "0".
				loadRemind(LoadType.MORE, mRemindPage + 1);
			}
		});

		listviewMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, Conversation.class);
				// List position 1 maps to message index 0. Request code 100 is matched in
				// onActivityResult to reload the list.
				intent.putExtra("data", mMessageData.getMessage().get(position - 1));
				startActivityForResult(intent, 100);

			}

		});

		listviewMessage
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						TextViewFixTouchConsume.longtouch = true;
						// The shifted index is captured as final so the dialog's button callbacks
						// can pass it to cancelMessage later.
						final int index = position - 1;
						dialog = ActivityUtils
								.Alert(NewsEntry.this,
										"提示",
										"是否删除这条消息？",
										new String[] { "取消", "确定" },
										new android.view.View.OnClickListener[] {
												new android.view.View.OnClickListener() {

													@Override
													public void onClick(
															View v) {
														dialog.dismiss();

													}
												},
												new android.view.View.OnClickListener() {

													@Override
													public void onClick(
															View v) {
														dialog.dismiss();
														cancelMessage(index);
													}
												} });
						dialog.show();
						// Returning true consumes the long press, so no item click is delivered
						// for the same touch.
						return true;
					}
				});

		listviewRemind
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// The static long-touch flag is set here and cleared again by both buttons
						// of the reminder dialog.
						TextViewFixTouchConsume.longtouch = true;
						final int index = position - 1;
						dialog = ActivityUtils
								.Alert(NewsEntry.this,
										"提示",
										"是否删除这条提醒？",
										new String[] { "取消", "确定" },
										new android.view.View.OnClickListener[] {
												new android.view.View.OnClickListener() {

													@Override
													public void onClick(
															View v) {
														TextViewFixTouchConsume.longtouch = false;
														dialog.dismiss();
													}
												},
												new android.view.View.OnClickListener() {

													@Override
													public void onClick(
															View v) {
														TextViewFixTouchConsume.longtouch = false;
														dialog.dismiss();
														cancelRemind(index);
													}
												} });
						dialog.show();
						return true;
					}
				});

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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On return from Conversation with RESULT_OK, the whole message list is fetched again;
		// RELOAD replaces the data without showing the loading panel.
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			loadNews(LoadType.RELOAD, "0", 0);
		}
	};

	/**
	 * Asks for entries newer than the first one held (direction "1", since_time of entry 0); the
	 * response is inserted at the front. Setting isMoreMessage makes a failure show a short
	 * notification instead of the full error panel.
	 */
	private void refreshMessages() {
		isMoreMessage = true;
		long sinceTime = 0;
		if (mMessageData.getMessage() != null
				&& mMessageData.getMessage().size() > 0) {
			sinceTime = mMessageData.getMessage().get(0)
					.getDateline();
		}
		loadNews(LoadType.REFRESH, "1", sinceTime);
		if(mMessageData.getMessage().size() < 1){
			getNoDataNotice();
		}
	}

	private void refreshReminds() {
		isMoreRemind = true;
		// A reminder refresh always requests page 1; on success it replaces the whole list and
		// resets mRemindPage.
		loadRemind(LoadType.REFRESH, 1);
		if(mRemindData.getReminds().size() < 1){
			getNoDataNotice();
		}
	}

	class MyPageChangeLister implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// For notice 1 the no-data panel is shown but hidden again if the page already has
			// entries, notice 2 shows the network panel, and any other value clears the panels.
			switch (position) {
			case 0:
				if(messageNotice == 1){
					getNoDataNotice();
					if (mMessageData != null && mMessageData.getMessage().size() > 0) {
						hideError();
					}
				}else if (messageNotice == 2) {
					getNetNotice();
				}else {
					hideError();
				}
				currentPage = 0;
				transactionPage();
				break;
			case 1:
				if(remindNotice == 1){
					getNoDataNotice();
					if (mRemindData != null && mRemindData.getReminds().size() > 0) {
						hideError();
					}
				}else if (remindNotice == 2) {
					getNetNotice();
				}else {
					hideError();
				}
				currentPage = 1;
				transactionPage();
				break;
			}
		}

	}

	private void initData() {
		// Cached for the delete requests; loadNews and loadRemind read the uid again from the
		// login info each time.
		uid = ApplicationEx.getInstance().getLoginInfo().getUid();
		// The loading panel stays up until showView sees both first loads done.
		hideView();
		loadNews(LoadType.LOAD, "0", 0);
		loadRemind(LoadType.LOAD, mRemindPage);
		// The task only posts message 1 to mHandler, which refreshes both lists.
		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		};
	}

	private void bindData() {
		mNewsAdapter = new NewsListViewAdapter(mContext);
		listviewMessage.setAdapter(mNewsAdapter);

		// remindsCallBack is a field set where it is declared; the adapter calls its delItem to
		// start cancelRemind.
		mRemindsAdapter = new RemindsListViewAdapter(mContext, remindsCallBack);
		listviewRemind.setAdapter(mRemindsAdapter);
	}

	/**
	 * position is already an index into the message list, not a list-view row. The request sends
	 * the user's uid and the other party's uid taken from that entry. On errNo "0" the entry is
	 * removed and the remaining list is passed to the adapter, any other code shows a toast, and a
	 * response that cannot be parsed is only printed.
	 */
	private void cancelMessage(final int position) {
		Parameters parameters = new Parameters();
		parameters.add("uid", uid);
		parameters.add("touid", mMessageData.getMessage().get(position).getUid());

		ResponseListener listener = new ResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onException(Exception e) {
			}

			@Override
			public void onComplete(final String response) {
				LogUtil.i(TAG, response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					String errNo = jsonObj.getString("errNo");
					if ("0".equals(errNo)) {
						mMessageData.getMessage().remove(position);
						mNewsAdapter.appendToList(mMessageData.getMessage());
					} else {
						toast("删除失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		HttpTaskManager.getInstance().http(getString(R.string.passport_api),
				"POST", "delMessageByUidForMobile", getString(R.string.appid),
				parameters, RequestType.SINGER,
				getString(R.string.secrectKey_passport), listener);
	}

	/**
	 * Same flow as cancelMessage, but identifies the reminder by its id. It is reached from both
	 * the long-press dialog and the adapter's delete callback.
	 */
	private void cancelRemind(final int position) {
		Parameters parameters = new Parameters();
		parameters.add("uid", uid);
		parameters.add("id", mRemindData.getReminds().get(position).getId());

		ResponseListener listener = new ResponseListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onException(Exception e) {
			}

			@Override
			public void onComplete(final String response) {
				LogUtil.i(TAG, response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					String errNo = jsonObj.getString("errNo");
					if ("0".equals(errNo)) {
						mRemindData.getReminds().remove(position);
						mRemindsAdapter.appendToList(mRemindData.getReminds());
					} else {
						toast("删除失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		HttpTaskManager.getInstance().http(getString(R.string.passport_api),
				"POST", "deleteNotify", getString(R.string.appid), parameters,
				RequestType.SINGER,
				getString(R.string.secrectKey_passport), listener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer drops any scheduled refresh task and ends the timer's thread.
		timer.cancel();
	}

	RemindsListViewAdapter.DelRemindsCallBack remindsCallBack = new RemindsListViewAdapter.DelRemindsCallBack() {

		@Override
		public void delItem(int position) {
			cancelRemind(position);
		}
	};

	/**
	 * Serves the two prebuilt page views. instantiateItem returns the view itself as the page key,
	 * which is why isViewFromObject can compare the two by identity.
	 */
	PagerAdapter mPagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position));
			return views.get(position);
		}
	};

	/**
	 * Tab taps only move the pager; the page-change listener then updates currentPage, the error
	 * panels and the tab highlight.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_back:
			this.finish();
			break;

		case R.id.ll_my_message:
			if (currentPage != 0) {
				pager.setCurrentItem(0);
			}
			break;

		case R.id.ll_my_remind:
			if (currentPage != 1) {
				pager.setCurrentItem(1);
			}
			break;
		}
	}

	/**
	 * Highlights the active tab with the tab drawable and blue text and resets the other tab to a
	 * transparent background and deep text. A posted Runnable runs on its own and never reaches
	 * handleMessage, so posting here does not start a refresh.
	 */
	private void transactionPage() {
		if (currentPage == 0) {
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					ll_my_message
							.setBackgroundResource(R.drawable.xx_tbg);
					tv_my_message_count.setTextColor(getResources().getColor(
							R.color.fontColorBlue));
					tv_my_message_label.setTextColor(getResources().getColor(
							R.color.fontColorBlue));

					// "#00000000" parses to a fully transparent ARGB color, which clears the
					// previous tab drawable.
					ll_my_remind.setBackgroundColor(Color
							.parseColor("#00000000"));
					tv_my_remind_count
							.setTextColor(getResources().getColor(
									R.color.fontColorDeep));
					tv_my_remind_label.setTextColor(getResources().getColor(
							R.color.fontColorDeep));

				}
			});
		} else if (currentPage == 1) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ll_my_remind
							.setBackgroundResource(R.drawable.xx_tbg);
					tv_my_remind_label.setTextColor(getResources().getColor(
							R.color.fontColorBlue));
					tv_my_remind_count.setTextColor(getResources().getColor(
							R.color.fontColorBlue));

					ll_my_message.setBackgroundColor(Color
							.parseColor("#00000000"));
					tv_my_message_count
							.setTextColor(getResources().getColor(
									R.color.fontColorDeep));
					tv_my_message_label.setTextColor(getResources().getColor(
							R.color.fontColorDeep));
				}
			});
		}
	}

	/**
	 * Whichever first load finishes second reveals the lists. Example: messages answer first, so
	 * messageLoadDone is true but remindLoadDone is false and nothing happens; when reminders
	 * answer, both are true and the lists appear.
	 */
	private void showView() {
		if (messageLoadDone && remindLoadDone) {
			rlHomeLoading.setVisibility(View.GONE);
			listviewMessage.setVisibility(View.VISIBLE);
			listviewRemind.setVisibility(View.VISIBLE);
			transactionPage();
		}
	}

	private void hideView() {
		rlHomeLoading.setVisibility(View.VISIBLE);
		listviewMessage.setVisibility(View.GONE);
		listviewRemind.setVisibility(View.GONE);
	}

	/**
	 * LOAD sends reset "1" and no cursor; REFRESH and MORE send reset "0" with the direction and
	 * since_time cursor. RELOAD has no case, so it sends neither reset nor cursor.
	 */
	private void loadNews(final LoadType loadType, String direction,
			long sinceTime) {
		Parameters parameters = new Parameters();
		parameters.add("uid", ApplicationEx.getInstance().getLoginInfo()
				.getUid());
		parameters.add("count", PageNum.MESSAGE);
		switch (loadType) {
		case LOAD:
			parameters.add("reset", "1");
			break;
		case REFRESH:
		case MORE:
			parameters.add("reset", "0");
			parameters.add("direction", direction);
			parameters.add("since_time", sinceTime);
			break;
		}

		ResponseListener listener = new ResponseListener() {

			@Override
			public void onStart() {
				// Only the first load hides the lists behind the loading panel, but every request
				// clears the error panel as it starts.
				if (loadType == LoadType.LOAD) {
					hideView();
				}
				list_error.setVisibility(View.GONE);
			}

			@Override
			public void onException(Exception e) {
				// Before any refresh or load-more has happened, the page shows the full error
				// panel and remembers it in messageNotice; after that, only a short notification
				// appears. Both stop calls always run, so the pull indicator ends whichever mode
				// was active.
				if (!isMoreMessage) {
					getNetNotice();
					messageNotice = 2;
				} else {
					showNotification("网络不给力");
				}
				listviewMessage.stopRefresh();
				listviewMessage.stopLoadMore();
			}

			@Override
			public void onComplete(final String response) {
				try {
					JSONObject jsonObj = new JSONObject(response);
					String errNo = jsonObj.getString("errNo");
					if ("0".equals(errNo)) {
						JSONObject jsonObject = jsonObj.optJSONObject("result");
						MessageData messageData = NewsJson
								.fillNewsData(jsonObject);
						// LOAD and RELOAD replace the data and update the new-message badge,
						// REFRESH inserts the new entries at index 0 and MORE appends them. For
						// example, held [c, d] plus refreshed [a, b] gives [a, b, c, d].
						switch (loadType) {
						case LOAD:
							mMessageData = messageData;
							tv_my_message_count.setText(String.valueOf(messageData.getNewCount()));
							listviewMessage.setRefreshTime(TimeUtil
									.getFormatDateTime(mContext));
							messageLoadDone = true;
							showView();
							break;
						case REFRESH:
							listviewMessage.setRefreshTime(TimeUtil
									.getFormatDateTime(mContext));
							mMessageData.getMessage().addAll(0,
									messageData.getMessage());
							listviewMessage.stopRefresh();
							break;
						case MORE:
							mMessageData.getMessage().addAll(
									messageData.getMessage());
							listviewMessage.stopLoadMore();
							break;
						case RELOAD:
							mMessageData = messageData;
							tv_my_message_count.setText(String.valueOf(messageData.getNewCount()));
							listviewMessage.setRefreshTime(TimeUtil
									.getFormatDateTime(mContext));
							break;
						}
						// The adapter always receives the full merged list, not just the new
						// batch.
						mNewsAdapter.appendToList(mMessageData.getMessage());
						XListViewUtils.showFooter(listviewMessage, 130, mContext);
					} else {
						// Only errNo "404" marks the page as having no data; other error codes
						// leave messageNotice unchanged.
						if("404".equals(errNo)){
							messageNotice = 1;
						}
						// A failed LOAD still counts as done so the loading panel can clear;
						// RELOAD has no case, so a failed reload changes nothing on screen.
						switch (loadType) {
						case LOAD:
							messageLoadDone = true;
							showView();
							if("404".equals(errNo) && mMessageData.getMessage().size() < 1){
								getNoDataNotice();
							}
							break;
						case REFRESH:
							showNotification("没有新数据");
							listviewMessage.setRefreshTime(TimeUtil
									.getFormatDateTime(mContext));
							listviewMessage.stopRefresh();
							if("404".equals(errNo) && mMessageData.getMessage().size() < 1){
								getNoDataNotice();
							}
							break;
						case MORE:
							showNotification("没有更多数据");
							listviewMessage.stopLoadMore();
							break;
						}
					}
				} catch (JSONException e) {
					// Parse failures take the same path as network failures.
					onException(e);
				}
			}
		};

		HttpTaskManager.getInstance().http(getString(R.string.passport_api),
				"POST", "getMessagesForMobile", getString(R.string.appid),
				parameters, RequestType.BOTH,
				getString(R.string.secrectKey_passport), listener);

	}

	/**
	 * Reminders are fetched ten per page. onStart is empty, so these requests never show the
	 * loading panel or clear the error panel themselves.
	 */
	private void loadRemind(final LoadType loadType, final int page) {
		Parameters parameters = new Parameters();
		parameters.add("uid", ApplicationEx.getInstance().getLoginInfo()
				.getUid());
		parameters.add("page", page);
		parameters.add("pagecount", 10);
		parameters.add("removespan", 1);
		HttpTaskManager.getInstance().http(getString(R.string.passport_api),
				"POST", "getNotifysForMObile", getString(R.string.appid),
				parameters, RequestType.BOTH,
				getString(R.string.secrectKey_passport),
				new ResponseListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onException(Exception e) {
						if (!isMoreRemind) {
							getNetNotice();
							remindNotice = 2;
						} else {
							showNotification("网络不给力");
						}
						listviewRemind.stopRefresh();
						listviewRemind.stopLoadMore();
					}

					@Override
					public void onComplete(final String response) {
						try {
							JSONObject jsonObj = new JSONObject(response);
							String errNo = jsonObj.getString("errNo");
							if ("0".equals(errNo)) {
								JSONObject jsonObject = jsonObj
										.optJSONObject("result");
								RemindData remindData = RemindJson
										.fillRemindData(jsonObject);
								// Unlike the message badge, the reminder count is updated on every
								// successful response, whatever the load type.
								tv_my_remind_count.setText(String.valueOf(remindData.getCount()));
								switch (loadType) {
								case LOAD:
									mRemindData = remindData;
									listviewRemind.setRefreshTime(TimeUtil
											.getFormatDateTime(mContext));
									remindLoadDone = true;
									showView();
									break;
								case REFRESH:
									mRemindPage = 1;
									listviewRemind.setRefreshTime(TimeUtil
											.getFormatDateTime(mContext));
									mRemindData = remindData;
									listviewRemind.stopRefresh();
									break;
								// The page number advances only here, so a failed load-more is
								// retried later with the same page.
								case MORE:
									mRemindPage++;
									mRemindData.getReminds().addAll(
											remindData.getReminds());
									listviewRemind.stopLoadMore();
									break;
								}
								mRemindsAdapter.appendToList(mRemindData.getReminds());
								XListViewUtils.showFooter(listviewRemind, 130, mContext);
							} else {
								if("8".equals(errNo)){
									remindNotice = 1;
								}
								// A failed first reminder load only marks itself done; unlike
								// loadNews, it does not show the no-data panel here.
								switch (loadType) {
								case LOAD:
									remindLoadDone = true;
									showView();

									break;
								case REFRESH:
									showNotification("没有新数据");
									listviewRemind.setRefreshTime(TimeUtil
											.getFormatDateTime(mContext));
									listviewRemind.stopRefresh();

									break;
								case MORE:
									showNotification("没有更多数据");
									listviewRemind.stopLoadMore();

									break;
								}
							}
						} catch (JSONException e) {
							// A response that cannot be parsed is reported like a network failure.
							onException(e);
						}
					}
				});

	}

	/**
	 * Puts the text into the error panel and hides the loading panel; getNetNotice does the same
	 * with fixed text.
	 */
	private void Notice(String str) {
		tv_tig.setText(str);
		list_error.setVisibility(View.VISIBLE);
		rlHomeLoading.setVisibility(View.GONE);
	}

	/**
	 * 网络错误提示
	 */
	protected void getNetNotice() {
		tv_tig.setText("网络不给力，无法为您继续加载");
		list_error.setVisibility(View.VISIBLE);
		rlHomeLoading.setVisibility(View.GONE);
	}

	/**
	 * 无数据提示
	 */
	protected void getNoDataNotice() {
		Notice("这里啥都木有~");
	}

	/**
	 * Hides both the error and loading panels but does not change the lists' visibility, which
	 * only hideView and showView control.
	 */
	protected void hideError() {
		list_error.setVisibility(View.GONE);
		rlHomeLoading.setVisibility(View.GONE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
