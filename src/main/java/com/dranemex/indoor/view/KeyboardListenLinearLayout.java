/*
 * Infers soft-keyboard changes from this layout's own size changes, which happen only when the
 * window resizes for the keyboard. Each qualifying onSizeChanged calls the registered listener
 * with KEYBOARD_STATE_SHOW or KEYBOARD_STATE_HIDE, and nothing is reported while no listener is
 * set.
 */
package com.dranemex.indoor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 根据自身高度变化判断软键盘的显示/隐藏（窗口需 adjustResize）
 */
public class KeyboardListenLinearLayout extends LinearLayout {

	public static final int KEYBOARD_STATE_HIDE = -2;
	public static final int KEYBOARD_STATE_SHOW = -3;

	private IOnKeyboardStateChangedListener onKeyboardStateChangedListener;

	public KeyboardListenLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateChangedListener(IOnKeyboardStateChangedListener onKeyboardStateChangedListener) {
		this.onKeyboardStateChangedListener = onKeyboardStateChangedListener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 宽度不变、高度变小为键盘弹出，变大为收起；首次布局(oldh为0)不算
		if (onKeyboardStateChangedListener != null && oldh > 0 && w == oldw && h != oldh) {
			// e.g. height 1800 to 1100 at unchanged width reports SHOW, and 1100 back to 1800
			// reports HIDE; a rotation changes the width and is ignored.
			onKeyboardStateChangedListener.onKeyboardStateChanged(h < oldh ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
		}
	}

	public interface IOnKeyboardStateChangedListener {
		public void onKeyboardStateChanged(int state);
	}
}
