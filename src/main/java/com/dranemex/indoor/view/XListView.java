/*
 * ListView with a pull-down header that triggers onRefresh and a footer that triggers onLoadMore,
 * both through IXListViewListener. The header's height is the pull distance: onTouchEvent grows it
 * by finger movement divided by OFFSET_RADIO while the list is at the top, and on release either
 * holds it at mHeaderHeight and refreshes or collapses it. Loading more starts from a footer click
 * or from an idle scroll at the bottom after an upward drag. Callers end each action with
 * stopRefresh or stopLoadMore, because mPullRefreshing and mPullLoading block new actions until
 * then.
 */
package com.dranemex.indoor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * The header is always header row 0 (so item positions start at 1). The footer stays hidden until
 * showFooter() says the list fills the screen; hideFooterView() marks "no more data" until
 * showFooterView() clears it.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	private static final float OFFSET_RADIO = 1.8f; // 下拉阻尼

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no gesture is being tracked; it is reset on UP or CANCEL and seeded again from the
	 * next event.
	 */
	private float mLastY = -1;
	/**
	 * True when the latest nonzero move went up; read once at the next idle scroll state and then
	 * cleared.
	 */
	private boolean mPullUp;

	// header
	private LinearLayout mHeaderView;
	private LinearLayout mHeaderContent;
	private ProgressBar mHeaderProgress;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Full header height, 60dp: pulling past it arms a refresh, and a running refresh holds the
	 * header at this height.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	// footer
	private LinearLayout mFooterView;
	private LinearLayout mFooterContent;
	private ProgressBar mFooterProgress;
	private TextView mFooterHint;
	/**
	 * Keeps the footer from being added twice when setAdapter is called again.
	 */
	private boolean mIsFooterReady = false;
	/**
	 * Starts false, so loading more stays off until setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Footer content shows only when loading is enabled, showFooter has been called, and
	 * mFooterHidden is false; mFooterHidden also blocks startLoadMore.
	 */
	private boolean mFooterShown = false;
	private boolean mFooterHidden = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private static int dp(Context context, int dp) {
		// Rounds to the nearest pixel the same way as Utils.dip2px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	private void initWithContext(Context context) {
		// Registered through super because this class is its own scroll listener; an outside
		// setOnScrollListener call would replace it.
		super.setOnScrollListener(this);
		mHeaderHeight = dp(context, 60);

		// header：外层高度可变，内容贴底
		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.BOTTOM);
		// Height 0 hides the header; its visible height is read and written through these layout
		// params.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		mHeaderContent = new LinearLayout(context);
		mHeaderContent.setGravity(Gravity.CENTER);
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		mHeaderContent.addView(mHeaderProgress);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER);
		texts.setPadding(dp(context, 10), 0, 0, 0);
		mHeaderHint = newText(context, 15);
		mHeaderTime = newText(context, 12);
		mHeaderTime.setText("最后更新：刚刚");
		texts.addView(mHeaderHint);
		texts.addView(mHeaderTime);
		mHeaderContent.addView(texts);
		// The content has a fixed full height while the outer view's height varies; with bottom
		// gravity the content slides in from the top edge as the outer view grows.
		mHeaderView.addView(mHeaderContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeaderHeight));
		setHeaderState();
		// Added as the first, unselectable header, so adapter item 0 sits at list position 1.
		addHeaderView(mHeaderView, null, false);

		// footer：点击加载更多
		mFooterView = new LinearLayout(context);
		mFooterContent = new LinearLayout(context);
		mFooterContent.setGravity(Gravity.CENTER);
		mFooterContent.setPadding(0, dp(context, 12), 0, dp(context, 12));
		mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mFooterContent.addView(mFooterProgress);
		mFooterHint = newText(context, 15);
		mFooterHint.setPadding(dp(context, 8), 0, 0, 0);
		mFooterContent.addView(mFooterHint);
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mFooterView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Footer content starts GONE because mFooterShown is still false.
		setFooterState();
		updateFooter();
	}

	private static TextView newText(Context context, int sp) {
		TextView tv = new TextView(context);
		tv.setTextSize(sp);
		tv.setTextColor(Color.GRAY);
		return tv;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// footer只加一次，放在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			// Added before super.setAdapter so the list wraps the adapter with the footer already
			// in place.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		// INVISIBLE keeps the header's size; pulling itself is stopped by the mEnablePullRefresh
		// checks in onTouchEvent.
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		updateFooter();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 列表够长时显示"查看更多"
	 */
	public void showFooter() {
		mFooterShown = true;
		updateFooter();
	}

	/**
	 * 没有更多数据：隐藏底部并停止加载更多
	 */
	public void hideFooterView() {
		mFooterHidden = true;
		updateFooter();
	}

	public void showFooterView() {
		mFooterHidden = false;
		updateFooter();
	}

	private void updateFooter() {
		mFooterContent.setVisibility(mEnablePullLoad && mFooterShown && !mFooterHidden ? View.VISIBLE : View.GONE);
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText("最后更新：" + time);
	}

	public void stopRefresh() {
		// Does nothing unless a refresh is running, so a stray call cannot collapse a header the
		// user is still dragging.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setVisibleHeight(0);
			setHeaderState();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState();
		}
	}

	/**
	 * 展开下拉头（引导页展示用）
	 */
	public void showHeader(Context context) {
		// Opens the header to full height without starting a refresh; hiddenHeader closes it
		// again, but leaves it open while a refresh runs.
		setVisibleHeight(dp(context, 60));
		setHeaderState();
	}

	public void hiddenHeader() {
		if (!mPullRefreshing) {
			setVisibleHeight(0);
		}
	}

	private int getVisibleHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Clamped at 0 because an upward pull adds a negative delta.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}

	private void setHeaderState() {
		mHeaderProgress.setVisibility(mPullRefreshing ? View.VISIBLE : View.GONE);
		if (mPullRefreshing) {
			mHeaderHint.setText("正在加载...");
		} else if (getVisibleHeight() > mHeaderHeight) {
			mHeaderHint.setText("松开刷新数据");
		} else {
			mHeaderHint.setText("下拉刷新");
		}
	}

	private void setFooterState() {
		mFooterProgress.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
		mFooterHint.setText(mPullLoading ? "正在加载..." : "查看更多");
	}

	private void startLoadMore() {
		// The single entry for both click and scroll loads; ignored while disabled, already
		// loading, refreshing or marked as having no more data.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing || mFooterHidden) {
			return;
		}
		mPullLoading = true;
		setFooterState();
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the reference point when no gesture is tracked, so a MOVE arriving before any DOWN
		// starts with zero delta.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mPullUp = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates, so the delta is not disturbed by the list moving under the
			// finger.
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (deltaY != 0) {
				mPullUp = deltaY < 0;
			}
			// Either the header is already partly out, so upward moves shrink it, or the finger
			// moves down; e.g. a 90px drag adds 90/1.8 = 50px.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (getVisibleHeight() > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出header
				setVisibleHeight(getVisibleHeight() + (int) (deltaY / OFFSET_RADIO));
				setHeaderState();
				// Keeps the header row pinned at the top while it resizes.
				setSelection(0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mPullRefreshing && getVisibleHeight() > 0) {
				// e.g. with a 180px header (60dp at density 3), releasing at 200px refreshes and
				// snaps to 180, while 150px collapses to 0.
				if (mEnablePullRefresh && getVisibleHeight() > mHeaderHeight) {
					// 拉过header高度后松手：刷新
					mPullRefreshing = true;
					setVisibleHeight(mHeaderHeight);
					setHeaderState();
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					setVisibleHeight(0);
				}
			}
			break;
		}
		// super still runs for every event, so normal scrolling continues alongside the header
		// pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 向上滑到底：加载更多
		if (scrollState == SCROLL_STATE_IDLE) {
			// No more content below, after an upward drag and with the header collapsed, so a
			// release from a top pull cannot also start a load.
			if (mPullUp && !canScrollVertically(1) && getVisibleHeight() == 0) {
				startLoadMore();
			}
			mPullUp = false;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
