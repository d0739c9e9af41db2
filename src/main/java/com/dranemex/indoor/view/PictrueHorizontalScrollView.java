/*
 * Detects when horizontal scrolling stops by polling, then tells a listener that it stopped and
 * whether it rests at the left edge, the right edge or in between. startScrollerTask records the
 * scroll position, posts scrollerTask after checkInterval milliseconds and sums child widths. The
 * task compares positions and reposts itself until two readings match.
 */
package com.dranemex.indoor.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 监听图片列表滚动停止，并回调停在左端、中间或右端
 * 
 */
public class PictrueHorizontalScrollView extends HorizontalScrollView {
	private OnScrollStopListner onScrollstopListner;
	private int checkInterval = 100;
	private int intitPosition;
	private int childWidth = 0;

	public PictrueHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnScrollStopListner(OnScrollStopListner onScrollstopListner) {
		this.onScrollstopListner = onScrollstopListner;
	}

	/**
	 * 检测当前滚动位置
	 */
	private Runnable scrollerTask = new Runnable() {
		public void run() {
			int newPosition = PictrueHorizontalScrollView.this.getScrollX();
			// No movement within one interval counts as stopped. Otherwise the saved position is
			// refreshed and the check repeats.
			if (intitPosition - newPosition == 0) {
				if (onScrollstopListner != null) {
					onScrollstopListner.onScrollStoped();
					Rect outRect = new Rect();
					PictrueHorizontalScrollView.this
							.getDrawingRect(outRect);
					// The right edge is reached when the visible rect's right side equals the
					// total child width plus padding. Any other position fires the middle
					// callback.
					if (PictrueHorizontalScrollView.this.getScrollX() == 0) {
						onScrollstopListner.onScrollToLeftEdge();
					} else if (childWidth
							+ PictrueHorizontalScrollView.this
									.getPaddingLeft()
							+ PictrueHorizontalScrollView.this
									.getPaddingRight() == outRect.right) {
						onScrollstopListner.onScrollToRightEdge();
					} else {
						onScrollstopListner.onScrollToMiddle();
					}
				}
			} else {
				intitPosition = PictrueHorizontalScrollView.this.getScrollX();
				postDelayed(scrollerTask, checkInterval);
			}
		}
	};

	public void startScrollerTask() {
		intitPosition = getScrollX();
		postDelayed(scrollerTask, checkInterval);
		checkTotalWidth();
	}

	/**
	 * 统计子view的宽度和
	 */
	private void checkTotalWidth() {
		// childWidth is summed only while it is zero or less, so it is set on the first call where
		// the children have width.
		if (childWidth <= 0) {
			// 所有子控件的总长度
			for (int i = 0; i < getChildCount(); i++) {
				childWidth += getChildAt(i).getWidth();
			}
		}
	}

	public interface OnScrollStopListner {
		void onScrollToMiddle();

		void onScrollToRightEdge();

		void onScrollToLeftEdge();

		void onScrollStoped();
	}
}
