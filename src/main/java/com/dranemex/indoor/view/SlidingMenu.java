/*
 * A container of three panes where only the center pane moves. setLeftView and setRightView insert
 * their pane at the bottom of the child order, and setCenterView appends the center pane last so
 * it draws on top. show changes mOffset, switches side visibility and requests layout; onLayout
 * then places the center pane at mOffset, and touch handling closes an open pane when the
 * uncovered strip of the center is tapped.
 */
package com.dranemex.indoor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 三栏：左（搜索）、中（首页）、右（个人中心）。左右栏宽为80%，压在中间栏下面；
 * 打开一侧时中间栏平移让出该栏，点中间栏露出的部分关闭。
 */
public class SlidingMenu extends ViewGroup {

	private View mLeftView;
	private View mRightView;
	private View mCenterView;
	/** 中间栏的偏移：0 关闭，正数 左栏打开，负数 右栏打开 */
	private int mOffset = 0;

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setLeftView(View view) {
		mLeftView = view;
		// Index 0 puts the side pane beneath anything already added, so it stays under the center
		// pane in either order of setter calls.
		addView(view, 0);
		// Hidden until opened, so a closed pane neither shows nor receives touches.
		view.setVisibility(View.INVISIBLE);
	}

	public void setRightView(View view) {
		mRightView = view;
		addView(view, 0);
		view.setVisibility(View.INVISIBLE);
	}

	public void setCenterView(View view) {
		mCenterView = view;
		// 中间栏在最上层
		addView(view);
	}

	private int getSideWidth() {
		return getWidth() * 8 / 10;
	}

	/**
	 * 打开/关闭左栏
	 */
	public void showLeftView() {
		// A toggle: when the left pane is open this closes it, otherwise it opens the left pane
		// even if the right one is open; e.g. width 1080 gives offset 864.
		show(mOffset > 0 ? 0 : getSideWidth());
	}

	/**
	 * 打开/关闭右栏
	 */
	public void showRightView() {
		show(mOffset < 0 ? 0 : -getSideWidth());
	}

	private void show(int offset) {
		mOffset = offset;
		if (mLeftView != null) {
			mLeftView.setVisibility(mOffset > 0 ? View.VISIBLE : View.INVISIBLE);
		}
		if (mRightView != null) {
			mRightView.setVisibility(mOffset < 0 ? View.VISIBLE : View.INVISIBLE);
		}
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		// Side panes get 80% of the width by integer math, matching getSideWidth: 1080 and 1081
		// both give 864.
		int side = MeasureSpec.makeMeasureSpec(width * 8 / 10, MeasureSpec.EXACTLY);
		int full = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int h = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(child == mCenterView ? full : side, h);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		// 屏幕宽度变了（如旋转）时按新宽度重算偏移
		if (mOffset != 0) {
			mOffset = mOffset > 0 ? width * 8 / 10 : -width * 8 / 10;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int left = 0;
			if (child == mCenterView) {
				left = mOffset;
			} else if (child == mRightView) {
				// The right pane is pinned to the right edge and the left pane stays at 0, so
				// shifting the center by 80% either way uncovers exactly one of them.
				left = width - child.getMeasuredWidth();
			}
			child.layout(left, 0, left + child.getMeasuredWidth(), height);
		}
	}

	private boolean inCenter(MotionEvent ev) {
		// Uses the center pane's current bounds, which already include the offset from onLayout.
		return mCenterView != null && ev.getX() >= mCenterView.getLeft() && ev.getX() < mCenterView.getRight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 侧栏打开时，中间栏露出的部分不再响应，点它关闭侧栏
		return mOffset != 0 && ev.getActionMasked() == MotionEvent.ACTION_DOWN && inCenter(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Closed: touches fall through. Open: the whole gesture is consumed so children never see
		// it, and only an UP inside the center strip closes the pane.
		if (mOffset == 0) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && inCenter(ev)) {
			show(0);
		}
		return true;
	}
}
