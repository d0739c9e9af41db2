/*
 * Shows the comments of one project, whose id and name arrive as intent extras, and lets a
 * logged-in user post comments or replies. onCreate finds the views, attaches listeners, builds
 * the callbacks, issues the first page request and then installs the adapter. Pull-to-refresh
 * calls getNewComment with the newest comment's add_date, and load-more raises page and calls
 * getComment; both write into mComments. The adapter keeps a reference to that same list. Keyboard
 * show and hide events swap the header buttons. Tapping a comment fills the input with an "@name:"
 * prefix and remembers whom to reply to, and send strips that prefix again.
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.dranemex.indoor.enums.LoadType;
import com.dranemex.indoor.interfaces.CallBack;
import com.dranemex.indoor.interfaces.SendCallBack;
import com.dranemex.indoor.model.Comment;
import com.dranemex.indoor.utils.DataUtil;
import com.dranemex.indoor.utils.ImageUtils;
import com.dranemex.indoor.utils.TimeUtil;
import com.dranemex.indoor.utils.XListViewUtils;
import com.dranemex.indoor.view.KeyboardListenLinearLayout;
import com.dranemex.indoor.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class CommentListActivity extends CommentActivity implements
		XListView.IXListViewListener {

	private XListView commentList;
	private CommentAdapter mAdapter;
	/**
	 * The one list that every request fills and the adapter shows; appendToList stores this same
	 * reference rather than a copy.
	 */
	private List<Comment> mComments = new ArrayList<Comment>();
	private String proj_id;
	private LinearLayout ll_back;
	private LinearLayout ll_hide;
	private KeyboardListenLinearLayout mKeyboardListenLinearLayout;
	private CheckBox cb;
	private ImageView send;
	private EditText input;
	private Handler mHandler = new Handler();
	private RelativeLayout rl_comment_type;
	private LinearLayout ll_pb;
	private LinearLayout ll_done;
	private TextView tv_done_tip;
	private RelativeLayout rl_empty;
	private String proj_name;
	private TextView title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If super.onCreate has already finished the activity, the rest of setup is skipped.
		if (isFinishing())
			return;
		// This must come before setContentView; Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commentlist);
		// 注册Activity到Application
		ApplicationEx.getInstance().addActivity(this);

		initUI();
		bindEvent();
		init();
		bindData();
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
		// The soft keyboard shows a send action, and the editor-action listener below handles it.
		input.setImeOptions(EditorInfo.IME_ACTION_SEND);
	}

	private void bindEvent() {
		mKeyboardListenLinearLayout
				.setOnKeyboardStateChangedListener(new KeyboardListenLinearLayout.IOnKeyboardStateChangedListener() {
					@Override
					public void onKeyboardStateChanged(int state) {
						switch (state) {
						// A shown keyboard brings the compose controls (hide, checkbox, send), and a
						// hidden one restores the back button. Other states change nothing.
						case KeyboardListenLinearLayout.KEYBOARD_STATE_SHOW:
							changeButton(1);
							break;
						case KeyboardListenLinearLayout.KEYBOARD_STATE_HIDE:
							changeButton(2);
							break;
						default:
							break;
						}
					}
				});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				send();
			}
		});
		commentList.setXListViewListener(this);
		ll_hide.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftInput(input);
			}
		});
		ll_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				finish();
			}
		});
		// Emptying the input unlocks and unchecks the checkbox. This undoes the checked, disabled
		// state that tapping a comment sets for a reply.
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
				String str = s.toString();
				if (TextUtils.isEmpty(str)) {
					cb.setEnabled(true);
					cb.setChecked(false);
				}
			}
		});
		// Every editor action sends, whatever actionId is, and returning true consumes the event.
		input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				send();
				return true;
			}
		});
		commentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of mComments indices, so position 1 maps to the
				// first comment.
				Comment comment = mComments.get(position - 1);
				mReparent_id = comment.getLogin_id();
				mRelogin_name = comment.getLogin_name();
				StringBuilder sb = new StringBuilder();
				sb.append("@").append(mRelogin_name).append(":");
				String content = sb.toString();
				input.setText(content);
				input.setSelection(content.length());
				showSoftInput(input);
				// A reply is forced to be checked, and the box stays disabled until the input is
				// emptied.
				cb.setChecked(true);
				cb.setEnabled(false);
			}
		});
	}

	/**
	 * A user who is not logged in is sent to the Login screen. Empty input shakes the field and
	 * shows a toast. Otherwise the text is posted with sendBack reporting the outcome.
	 */
	private void send() {
		if (ApplicationEx.getInstance().isLogin()) {
			String content = input.getText().toString();
			if (!TextUtils.isEmpty(content)) {
				String is_save_weibo = "";
				String parent_id = "";
				// is_save_weibo is "1" when the box is checked and empty otherwise, and
				// sendCommend omits an empty value.
				if (cb.isChecked()) {
					is_save_weibo = "1";
				}
				StringBuilder sb = new StringBuilder();
				sb.append("@").append(mRelogin_name).append(":");
				String exContent = sb.toString();
				// The comment counts as a reply only if it starts with the prefix. For example, with
				// name "ann", "@ann:hi" is sent as "hi" with parent_id set to the tapped comment's
				// login id.
				if (content.startsWith(exContent)) {
					parent_id = mReparent_id;
					content = content.substring(exContent.length());
				}
				sendCommend(proj_id, parent_id, is_save_weibo, content,
						sendBack);
				// The input is cleared as soon as the request is issued, without waiting for its
				// result.
				input.setText("");
			} else {
				Animation animation = AnimationUtils.loadAnimation(this,
						R.anim.shake);
				input.startAnimation(animation);
				Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
			}
		} else {
			startActivity(new Intent(this, Login.class));
		}
	}

	/**
	 * Mode 1 shows the compose controls, mode 2 restores the back button, and any other value
	 * changes nothing. The change is posted through mHandler, so it runs after the current
	 * keyboard callback returns.
	 */
	private void changeButton(final int mode) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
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

	/**
	 * Both exit paths, this one and the back button, set RESULT_OK before finishing.
	 */
	@Override
	public void onBackPressed() {
		setResult(RESULT_OK);
		super.onBackPressed();
	}

	private void init() {
		// New top-level comments default to a checked box.
		cb.setChecked(true);
		proj_id = getIntent().getStringExtra("proj_id");
		proj_name = getIntent().getStringExtra("proj_name");
		// The initial load and every load-more share this callback, which uses page to tell them
		// apart.
		callBack = new CallBack() {

			@Override
			public void done() {
				// A page above 1 means a load-more finished and its spinner must stop. The footer
				// is set up only after the first page loads.
				if (page > 1) {
					commentList.stopLoadMore();
				}
				mAdapter.appendToList(mComments);
				if (page == 1) {
					XListViewUtils.showFooter(commentList, 150,
							getApplicationContext());
				}
			}

			@Override
			public void failed() {
				// A failed load-more rolls page back, so the next pull asks for the same page
				// number again.
				if (page > 1) {
					// On a load-more failure the page counter goes back, so the next load-more asks
					// for the same page again.
					page--;
					showNotification("没有更多数据");
					commentList.stopLoadMore();
				} else if (page == 1) {
					// A failed first page shows the empty-state view.
					rl_empty.setVisibility(View.VISIBLE);
				}
			}
		};
		sendBack = new SendCallBack() {

			@Override
			public void start() {
				// The input is hidden, and the status overlay is shown with its progress bar and
				// without the result text.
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
				// After 1000 ms the overlay hides and onRefresh fetches comments newer than the
				// newest held, so a published comment appears. The waitDone and failed outcomes do
				// the same.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						rl_comment_type.setVisibility(View.GONE);
						onRefresh();
					}
				}, 1000);
			}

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

		};
		getComment(LoadType.LOAD, proj_id, mComments, callBack);
	}

	private void bindData() {
		mAdapter = new CommentAdapter();
		commentList.setAdapter(mAdapter);
		title.setText(proj_name);
	}

	/**
	 * Renders rows from the list reference handed to appendToList. Avatars are cached in memory
	 * and on disc, decoded as RGB_565, and drawn with rounded corners.
	 */
	class CommentAdapter extends BaseAdapter {
		List<Comment> comments = new ArrayList<Comment>();
		DisplayImageOptions mOptions;

		public CommentAdapter() {
			BitmapDisplayer displayer = new BitmapDisplayer() {
				@Override
				public Bitmap display(Bitmap bitmap, ImageView imageView,
						LoadedFrom loadedFrom) {
					// 第二个参数为圆角半径
					imageView.setImageBitmap(ImageUtils.corner(bitmap, 10));
					return bitmap;
				}
			};
			mOptions = new DisplayImageOptions.Builder().cacheInMemory()
					.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
					.displayer(displayer)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		}

		/**
		 * A null or empty argument is ignored, so the adapter keeps whatever list it had before.
		 * Otherwise it holds the caller's list itself, and later changes to that list show on the
		 * next notifyDataSetChanged.
		 */
		public void appendToList(List<Comment> cmts) {
			if (cmts == null || cmts.size() == 0) {
				return;
			}
			comments = cmts;
			notifyDataSetChanged();
		}

		public void clear() {
			// appendToList keeps the caller's list itself, so only the adapter's reference is dropped
			comments = new ArrayList<Comment>();
		}

		@Override
		public int getCount() {
			return comments.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			if (convertView == null) {
				view = View.inflate(CommentListActivity.this,
						R.layout.comment_item, null);
				holder = new ViewHolder();
				holder.photo = (ImageView) view.findViewById(R.id.photo);
				holder.tv_name_time_coin = (TextView) view
						.findViewById(R.id.tv_name_time_coin);
				holder.content = (TextView) view.findViewById(R.id.content);
				view.setTag(holder);
			} else {
				view = convertView;
				holder = (ViewHolder) view.getTag();
			}
			// Each row is built with append, so the text is cleared first; a recycled view would
			// otherwise keep the previous row's text.
			holder.tv_name_time_coin.setText("");
			Comment comment = comments.get(position);
			String login_name = comment.getLogin_name();
			SpannableString nameSS = new SpannableString(login_name);
			nameSS.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.mainTheme)), 0, login_name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_name_time_coin.append(nameSS);
			StringBuilder dateSb = new StringBuilder();
			String add_date;
			// add_date is taken as a number for TimeUtil, and a non-numeric value throws
			// NumberFormatException here.
			add_date = TimeUtil.parseTimeYMD(Long.valueOf(comment.getAdd_date()));
			dateSb.append(" 于 ").append(add_date);
			String date = dateSb.toString();
			SpannableString dateSS = new SpannableString(date);
			dateSS.setSpan(new ForegroundColorSpan(getResources().getColor(
					R.color.mainGray)), 0, date.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.tv_name_time_coin.append(dateSS);
			String coin = comment.getCoin();
			// The coin suffix is added only when coin is non-empty and not "0"; for example, coin
			// "5" adds " 获得", then "5" in pink, then the unit text.
			if (!TextUtils.isEmpty(coin) && !"0".equals(coin)) {
				holder.tv_name_time_coin.append(" 获得");
				SpannableString coinSS = new SpannableString(coin);
				coinSS.setSpan(new ForegroundColorSpan(getResources()
						.getColor(R.color.pink)), 0, coin.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				holder.tv_name_time_coin.append(coinSS);
				holder.tv_name_time_coin.append("筑龙币");
			}
			holder.content.setText(comment.getContent());
			// A comment without user_photo falls back to a URL built from its login id.
			String photoUrl = "";
			if (!TextUtils.isEmpty(comment.getUser_photo())) {
				photoUrl = comment.getUser_photo();
			} else {
				photoUrl = DataUtil.uid2Url(comment.getLogin_id());
			}
			ImageLoader.getInstance().displayImage(photoUrl, holder.photo,
					mOptions);
			return view;
		}
	}

	/**
	 * last_time is the add_date of element 0, the newest comment because getNewComment prepends,
	 * or empty when the list is empty. On success the adapter is pointed at mComments again and
	 * the empty view follows the list size.
	 */
	@Override
	public void onRefresh() {
		String last_time = "";
		if (mComments.size() > 0) {
			last_time = mComments.get(0).getAdd_date();
		}
		getNewComment(proj_id, mComments, last_time, new CallBack() {
			@Override
			public void done() {
				commentList.setRefreshTime(TimeUtil
						.getFormatDateTime(CommentListActivity.this));
				commentList.stopRefresh();
				mAdapter.clear();
				mAdapter.appendToList(mComments);
				if (mComments.size() > 0) {
					rl_empty.setVisibility(View.GONE);
				} else {
					rl_empty.setVisibility(View.VISIBLE);
				}
				XListViewUtils.showFooter(commentList, 150,
						getApplicationContext());
			}

			@Override
			public void failed() {
				commentList.stopRefresh();
				if (mComments.size() > 0) {
					rl_empty.setVisibility(View.GONE);
				} else {
					rl_empty.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * page is raised before the request so getComment asks for the next page, and callBack.failed
	 * lowers it again if the request fails.
	 */
	@Override
	public void onLoadMore() {
		page++;
		getComment(LoadType.MORE, proj_id, mComments, callBack);
	}

	/**
	 * callBack and sendBack are built in init. mReparent_id and mRelogin_name are set by a tap on
	 * a comment and read by send to detect a reply.
	 */
	private CallBack callBack;
	private SendCallBack sendBack;
	private String mReparent_id;
	private String mRelogin_name;

	/**
	 * Caches a row's child views in the row's tag, so getView runs findViewById only when it
	 * inflates a new row.
	 */
	static class ViewHolder {
		ImageView photo;
		TextView tv_name_time_coin;
		TextView content;
	}
}
