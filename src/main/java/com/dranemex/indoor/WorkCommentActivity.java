/*
 * Shows the paged comment list for one work and lets a logged-in user post a new comment to it.
 * init() reads the work's id, name, author and type from the Intent and loads page 1 through
 * getComment, which merges each response into mWorkComments for the adapter. Pull-to-refresh and
 * load-more reach onRefresh and onLoadMore, which set the shared page counter before asking again.
 * send() posts through sendCommend, whose SendCallBack shows a status banner and refreshes the
 * list a second after the result. The back button and the hardware back key both return the count
 * of successful comments under the "num" extra.
 */
package com.dranemex.indoor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.dranemex.indoor.enums.LoadType;
import com.dranemex.indoor.interfaces.SendCallBack;
import com.dranemex.indoor.jsonUtils.WorkCommentJson;
import com.dranemex.indoor.manager.HttpTaskManager;
import com.dranemex.indoor.model.WorkComment;
import com.dranemex.indoor.net.Parameters;
import com.dranemex.indoor.net.RequestType;
import com.dranemex.indoor.net.ResponseListener;
import com.dranemex.indoor.utils.DataUtil;
import com.dranemex.indoor.utils.ImageUtils;
import com.dranemex.indoor.utils.LogUtil;
import com.dranemex.indoor.utils.TimeUtil;
import com.dranemex.indoor.view.KeyboardListenLinearLayout;
import com.dranemex.indoor.view.KeyboardListenLinearLayout.IOnKeyboardStateChangedListener;
import com.dranemex.indoor.view.XListView;
import com.dranemex.indoor.view.XListView.IXListViewListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作品评论Activity
 * 
 */
public class WorkCommentActivity extends BaseActivity implements IXListViewListener {

	private static final String TAG = WorkCommentActivity.class.getSimpleName();

	private KeyboardListenLinearLayout mKeyboardListenLinearLayout;// 根据键盘收缩的view
	private TextView title;
	private XListView commentList;
	private LinearLayout ll_hide;
	private LinearLayout ll_back;
	private CheckBox cb;
	private RelativeLayout rl_comment_type;
	private LinearLayout ll_pb;// 刷新详情的进度条
	private LinearLayout ll_done;// 最终显示的信息
	private TextView tv_done_tip;// 评论成功或失败
	private RelativeLayout rl_empty;// 加载页面数据为空

	private String works_id;
	private String works_name;
	private String authorid;
	private String wtype;
	private SendCallBack sendBack;
	private List<WorkComment> mWorkComments = new ArrayList<WorkComment>();
	private WorkCommentAdapter mAdapter;
	/**
	 * One-based page index sent with every list request; a failed load-more steps it back so the
	 * next attempt asks for the same page.
	 */
	private int page = 1;
	/**
	 * Total comment count reported by the server, used by onLoadMore to decide whether another
	 * ten-item page exists.
	 */
	private int count = 0;
	private Handler mHandler = new Handler();
	private ImageView send;
	private EditText input;

	// 添加作品评论成功后，需要传递的数目回上一个该Activity
	private int commentCount = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the activity is already finishing after the base class's onCreate, all view setup
		// and the first request are skipped.
		if (isFinishing())
			return;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commentlist);
		ApplicationEx.getInstance().addActivity(this);
		// Views must be looked up before bindEvent attaches listeners to them, or those calls
		// would hit null fields.
		initUI();
		bindEvent();
		// init() starts the first request, and the response handler uses mAdapter, which is only
		// created in bindData().
		init();
		bindData();
	}

	private void initUI() {
		mKeyboardListenLinearLayout = (KeyboardListenLinearLayout) findViewById(R.id.Keyboard_Listen_LinearLayout);
		title = (TextView) findViewById(R.id.title);
		commentList = (XListView) findViewById(R.id.listview);
		commentList.setPullLoadEnable(true);
		commentList.setPullRefreshEnable(true);
		ll_hide = (LinearLayout) findViewById(R.id.ll_hide);
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		cb = (CheckBox) findViewById(R.id.cb);
		rl_comment_type = (RelativeLayout) findViewById(R.id.rl_comment_type);
		ll_pb = (LinearLayout) findViewById(R.id.ll_pb);
		ll_done = (LinearLayout) findViewById(R.id.ll_done);
		tv_done_tip = (TextView) findViewById(R.id.tv_done_tip);
		rl_empty = (RelativeLayout) findViewById(R.id.rl_empty);
		send = (ImageView) findViewById(R.id.send);
		input = (EditText) findViewById(R.id.input);
		// Makes the keyboard show a send action, which the editor-action listener below routes to
		// send().
		input.setImeOptions(EditorInfo.IME_ACTION_SEND);
	}

	private void bindEvent() {
		mKeyboardListenLinearLayout.setOnKeyboardStateChangedListener(new IOnKeyboardStateChangedListener() {

			@Override
			public void onKeyboardStateChanged(int state) {
				// State changes arrive from the layout's keyboard listener, and changeButton
				// applies the matching toolbar layout on the handler.
				switch (state) {
				// Other values are ignored.
				case KeyboardListenLinearLayout.KEYBOARD_STATE_SHOW:// 软键盘显示
					changeButton(1);
					break;
				case KeyboardListenLinearLayout.KEYBOARD_STATE_HIDE:// 软键盘隐藏
					changeButton(2);
					break;
				}
			}
		});
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				send();
			}
		});
		commentList.setXListViewListener(this);
		ll_hide.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftInput(input);
			}
		});
		// Hands commentCount back to the caller as "num" so the caller can update its own comment
		// total, then closes this screen.
		ll_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putInt("num", commentCount);
				Intent intent = new Intent();
				intent.putExtras(bundle);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String text = s.toString();
				// Clearing the text re-enables the share checkbox and unchecks it, so each new
				// comment starts with sharing off.
				if (TextUtils.isEmpty(text)) {
					cb.setEnabled(true);
					cb.setChecked(false);
				}
			}
		});
		input.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Every editor action, not only IME_ACTION_SEND, triggers send(), and returning
				// true consumes the event.
				send();
				return true;
			}
		});

		commentList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
	}

	/**
	 * 捕获实体按键的消息
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		// The hardware back key returns the same "num" result as the on-screen back button, and it
		// is consumed here rather than passed to super.
		case KeyEvent.KEYCODE_BACK:
			// 需要传递评论的数目回上一个该Activity
			Bundle bundle = new Bundle();
			bundle.putInt("num", commentCount);
			Intent intent = new Intent();
			intent.putExtras(bundle);
			setResult(RESULT_OK, intent);
			// 退出当前的Activity
			finish();
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

	private void send() {
		// Users who are not logged in are sent to the Login screen, and their typed text is left
		// in place.
		if (ApplicationEx.getInstance().isLogin()) {
			String content = input.getText().toString();
			if (!TextUtils.isEmpty(content)) {
				String is_save_weibo = "";
				// The checkbox maps to "1" or "0" in the is_send_weibo request field.
				if (cb.isChecked()) {
					is_save_weibo = "1";// 保存到微博
				} else {
					is_save_weibo = "0";// 不保存到微博
				}
				sendCommend(works_id, authorid, is_save_weibo, content, wtype,
						sendBack);
				// The input is cleared right after the request is issued, which also triggers the
				// watcher that resets the checkbox.
				input.setText("");
			} else {
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				input.startAnimation(animation);
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			}
		} else {
			startActivity(new Intent(WorkCommentActivity.this, Login.class));
		}
	}

	/**
	 * 软键盘打开关闭变化后
	 */
	private void changeButton(final int mode) {
		// Visibility changes are posted to the handler, so they run on the main thread after the
		// current keyboard callback returns.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// Mode 1, keyboard shown, hides back and shows hide, checkbox and send; mode 2
				// reverses this. Any other mode changes nothing.
				if (mode == 1) {
					ll_back.setVisibility(View.GONE);
					ll_hide.setVisibility(View.VISIBLE);
					cb.setVisibility(View.VISIBLE);
					send.setVisibility(View.VISIBLE);
				} else if (mode == 2) {
					ll_back.setVisibility(View.VISIBLE);
					ll_hide.setVisibility(View.GONE);
					cb.setVisibility(View.GONE);
					send.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// statistics page track
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// statistics page track
		StatService.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// Sets RESULT_OK with no "num" extra, unlike the back key and back-button paths.
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	/** 初始化数据 */
	private void init() {
		cb.setChecked(false);
		works_id = getIntent().getStringExtra("works_id");
		works_name = getIntent().getStringExtra("works_name");
		authorid = getIntent().getStringExtra("authorid");
		wtype = getIntent().getStringExtra("wtype");
		// Callback shared by every send: start() shows the progress banner, and each outcome shows
		// a message, then after 1000 ms hides the banner and reloads page 1.
		sendBack = new SendCallBack() {
			@Override
			public void start() {
				// hideInput() is called when the request starts, before the banner with its
				// progress bar is shown.
				hideInput();
				rl_comment_type.setVisibility(View.VISIBLE);
				rl_empty.setVisibility(View.GONE);
				ll_pb.setVisibility(View.VISIBLE);
				ll_done.setVisibility(View.GONE);
			}

			@Override
			public void done() {
				rl_comment_type.setVisibility(View.VISIBLE);
				ll_pb.setVisibility(View.INVISIBLE);
				ll_done.setVisibility(View.VISIBLE);
				tv_done_tip.setText("评论成功");
				// Only a fully successful post counts toward the "num" result; failed() and
				// waitDone() leave the count unchanged.
				commentCount++;
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						rl_comment_type.setVisibility(View.GONE);
						onRefresh();
					}
				}, 1000);
			}

			@Override
			public void failed() {
				rl_comment_type.setVisibility(View.VISIBLE);
				ll_pb.setVisibility(View.INVISIBLE);
				ll_done.setVisibility(View.VISIBLE);
				tv_done_tip.setText("评论失败");
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						rl_comment_type.setVisibility(View.GONE);
						onRefresh();
					}
				}, 1000);
			}

			// Still shows a result message and refreshes, but a comment waiting for review does
			// not raise commentCount.
			@Override
			public void waitDone() {
				rl_comment_type.setVisibility(View.VISIBLE);
				ll_pb.setVisibility(View.INVISIBLE);
				ll_done.setVisibility(View.VISIBLE);
				tv_done_tip.setText("评论成功,等待审核");
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						rl_comment_type.setVisibility(View.GONE);
						onRefresh();
					}
				}, 1000);
			}
		};
		// The banner with its progress bar covers the first load, and getComment hides the
		// progress bar when the request ends.
		rl_comment_type.setVisibility(View.VISIBLE);
		ll_pb.setVisibility(View.VISIBLE);
		getComment(LoadType.LOAD, works_id);
	}

	/** 绑定数据 */
	private void bindData() {
		title.setText(works_name);
		mAdapter = new WorkCommentAdapter();
		commentList.setAdapter(mAdapter);
	}

	@Override
	public void onRefresh() {
		// Refresh always restarts at page 1, and the REFRESH branch of getComment replaces the
		// list instead of appending to it.
		page = 1;
		getComment(LoadType.REFRESH, works_id);
	}

	@Override
	public void onLoadMore() {
		// Page size is fixed at 10. With count 25, page 2 gives 20 < 25 and loads page 3; on page
		// 3, 30 < 25 fails and "no more data" is shown.
		if (page * 10 < count) {
			page++;
			getComment(LoadType.MORE, works_id);
		} else {
			showNotification("没有更多数据");
			commentList.stopLoadMore();
		}
	}

	/**
	 * 评论别人的作品 参数说明： uid=xx 用户uid authorid=xx 作品作者编号 is_send_weibo=1 是否转发微博
	 */
	private void sendCommend(String works_id, String authorid,
			String is_save_weibo, String content, String wtype,
			final SendCallBack callBack) {
		Parameters parameters = new Parameters();
		parameters.add("uid", ApplicationEx.getInstance().getLoginInfo()
				.getUid());
		parameters.add("works_id", works_id);
		parameters.add("authorid", authorid);
		parameters.add("username", ApplicationEx.getInstance().getLoginInfo()
				.getLogin_name());
		parameters.add("message", content);
		// from_type is sent as the constant "3" on every comment post.
		parameters.add("from_type", "3");
		parameters.add("is_send_weibo", is_save_weibo);
		parameters.add("wtype", wtype);
		// Success means the response JSON has errNo "0"; a non-zero code, a parse error or a
		// transport exception all end in callBack.failed().
		ResponseListener listener = new ResponseListener() {

			@Override
			public void onStart() {
				callBack.start();
			}

			@Override
			public void onException(Exception e) {
				e.printStackTrace();
				callBack.failed();
			}

			@Override
			public void onComplete(String response) {
				LogUtil.i(TAG, "insertReview : " + response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					String errNo = jsonObj.getString("errNo");
					if ("0".equals(errNo)) {
						callBack.done();
					} else {
						callBack.failed();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					callBack.failed();
				}
			}
		};
		// The comment is posted via HTTP POST as the "addComment" action, with appid and key read
		// from string resources.
		HttpTaskManager.getInstance().http(
				getString(R.string.url_testphoto_api), HttpPost.METHOD_NAME,
				"addComment", getString(R.string.appid), parameters,
				RequestType.BOTH, getString(R.string.secrectKey_test), listener);
	}

	/** 获取作品评论 */
	protected void getComment(final LoadType loadType, String works_id) {
		Parameters parameters = new Parameters();
		parameters.add("id", works_id);
		parameters.add("type", "1007");// 评论作品1007
		// Sends the current value of the page field, which onRefresh and onLoadMore set before
		// calling.
		parameters.add("page", page);
		parameters.add("number", "10");

		ResponseListener listener = new ResponseListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onException(Exception e) {
				e.printStackTrace();
				ll_pb.setVisibility(View.GONE);
				commentList.stopRefresh();
				commentList.stopLoadMore();
				// Only load-more moved the page forward, so only that case undoes the step when
				// the request fails.
				if (loadType == LoadType.MORE) {
					page--;
				}
				showNotification("加载数据失败");
			}

			@Override
			public void onComplete(String response) {
				LogUtil.i(TAG, response);
				ll_pb.setVisibility(View.GONE);
				try {
					JSONObject jsonObj = new JSONObject(response);
					String errNo = jsonObj.getString("errNo");
					if ("0".equals(errNo)) {
						JSONObject json = jsonObj.getJSONObject("result");
						// count arrives as a string inside "result" and is parsed to an int.
						count = Integer.valueOf(json.getString("count"));
						List<WorkComment> comments = WorkCommentJson
								.fillWorkCommentData(json);
						// LOAD appends to the list, REFRESH clears and refills it, and MORE
						// appends. When comments is null, the list is left unchanged.
						if (loadType == LoadType.LOAD) {
							commentList.setRefreshTime(TimeUtil
									.getFormatDateTime(ApplicationEx
											.getInstance()));
							if (comments != null) {
								mWorkComments.addAll(comments);
							}
						} else if (loadType == LoadType.REFRESH) {
							commentList.setRefreshTime(TimeUtil
									.getFormatDateTime(ApplicationEx
											.getInstance()));
							// The old list is cleared only when new data came back, so a null
							// result keeps the previous comments on screen.
							if (comments != null) {
								mWorkComments.clear();
								mWorkComments.addAll(comments);
							}
							commentList.stopRefresh();
						} else if (loadType == LoadType.MORE) {
							if (comments != null) {
								mWorkComments.addAll(comments);
							}
							commentList.stopLoadMore();
						}
					} else {
						commentList.stopRefresh();
						commentList.stopLoadMore();
						if (loadType == LoadType.MORE) {
							page--;
						}
						showNotification("加载数据失败");
					}
					// After the first non-empty call, the adapter holds this same list object, so
					// later clear and addAll calls change what it displays.
					mAdapter.appendToList(mWorkComments);
					// An empty list shows the empty-state view and a non-empty one hides the
					// banner. This also runs on a non-zero errNo, after the failure toast.
					if (mWorkComments == null || mWorkComments.size() == 0) {
						hint(1);
					} else {
						hint(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					commentList.stopRefresh();
					commentList.stopLoadMore();
					if (loadType == LoadType.MORE) {
						page--;
					}
					showNotification("加载数据失败");
				}
			}
		};
		HttpTaskManager.getInstance().httpGet(
				getString(R.string.url_work_openapi), HttpGet.METHOD_NAME,
				"getReplyForMobile", parameters, RequestType.BOTH, listener);
	}

	/**
	 * 0 hides the banner and the empty view, 1 shows both, and any other value does nothing.
	 */
	private void hint(int result) {
		switch (result) {
		case 0:
			rl_comment_type.setVisibility(View.GONE);
			rl_empty.setVisibility(View.GONE);
			break;
		case 1:
			rl_comment_type.setVisibility(View.VISIBLE);
			rl_empty.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * Caches a row's child views in the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		ImageView photo;
		TextView tv_name_time_coin;
		TextView content;
	}

	class WorkCommentAdapter extends BaseAdapter {
		List<WorkComment> comments = new ArrayList<WorkComment>();
		DisplayImageOptions mOptions;

		public WorkCommentAdapter() {
			// Shows a copy with corners rounded by radius 10 via ImageUtils.corner, but returns
			// the unmodified bitmap to the loader.
			BitmapDisplayer displayer = new BitmapDisplayer() {
				@Override
				public Bitmap display(Bitmap bitmap, ImageView imageView,
						LoadedFrom loadedFrom) {
					imageView.setImageBitmap(ImageUtils.corner(bitmap, 10));
					return bitmap;
				}

			};
			// Images are cached in memory and on disk, decoded as RGB_565, which uses half the
			// bytes of ARGB_8888, and downsampled by an integer factor.
			mOptions = new DisplayImageOptions.Builder().cacheInMemory() // 内存
					.cacheOnDisc() // 缓存文件
					.bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(displayer)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.build();
		}

		/**
		 * Null or empty input is ignored, so the adapter keeps showing its previous list.
		 */
		public void appendToList(List<WorkComment> cmts) {
			if (cmts == null || cmts.size() == 0) {
				return;
			}
			// Keeps the caller's list by reference rather than copying its items.
			comments = cmts;
			notifyDataSetChanged();
		}

		public void clear() {
			comments.clear();
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself rather than the WorkComment at that position.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View view = convertView;
			// A new row is inflated and its holder created only when there is no recycled view;
			// otherwise the holder is read back from the tag.
			if (view == null) {
				view = View.inflate(WorkCommentActivity.this,
						R.layout.comment_item, null);
				holder = new ViewHolder();
				holder.photo = (ImageView) view.findViewById(R.id.photo);
				holder.tv_name_time_coin = (TextView) view
						.findViewById(R.id.tv_name_time_coin);
				holder.content = (TextView) view.findViewById(R.id.content);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			// The recycled text view is cleared first, because the name and date spans below are
			// appended rather than set.
			holder.tv_name_time_coin.setText("");
			WorkComment comment = comments.get(position);
			String username = comment.getUsername();
			SpannableString nameSS = new SpannableString(username);
			nameSS.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.mainTheme)), 0, username.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_name_time_coin.append(nameSS);
			StringBuilder dateSb = new StringBuilder();
			// The dateline is parsed as a long and formatted by TimeUtil.parseTimeYMD, then shown
			// after " 于 " in the gray color, following the name in the theme color.
			String add_date = TimeUtil.parseTimeYMD(Long.valueOf(comment.getDateline()));
			dateSb.append(" 于 ").append(add_date);
			String date = dateSb.toString();
			SpannableString dateSS = new SpannableString(date);
			dateSS.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.mainGray)), 0, date.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_name_time_coin.append(dateSS);
			holder.content.setText(comment.getMessage());
			// The avatar URL is built from the commenter's uid and loaded asynchronously with the
			// rounded-corner options.
			String photoUrl = DataUtil.uid2Url(comment.getUid());
			ImageLoader.getInstance().displayImage(photoUrl, holder.photo,
					mOptions);
			return view;
		}
	}
}
