/*
 * TextView whose links open in the app's Browser activity while touches outside links go to the
 * parent row. onTouchEvent clears linkHit, lets the movement method process the event, and the
 * method sets linkHit when the touch lands on a ClickableSpan; a DOWN without that flag is refused
 * so the row gets its click and long press. The static longtouch flag is shared with the row's
 * long-press code: a DOWN on a link clears it, and the UP opens the link only while it is still
 * false.
 */
package com.dranemex.indoor.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.dranemex.indoor.Browser;

/**
 * 显示HTML、链接可点的TextView。没点到链接的触摸不消费，交给列表行处理（单击、长按）。
 */
public class TextViewFixTouchConsume extends TextView {

	/**
	 * 列表行的长按设为true，这次手指抬起不再打开链接
	 */
	public static boolean longtouch;

	/**
	 * Set only by LocalLinkMovementMethod during the super.onTouchEvent call, and reset before
	 * every event.
	 */
	private boolean linkHit;

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTextViewHTML(String html) {
		setText(Html.fromHtml(html));
		// setMovementMethod让它可获焦点，列表行就收不到点击
		setFocusable(false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		linkHit = false;
		// TextView passes the event to its movement method here, which is the only place linkHit
		// can become true.
		boolean res = super.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !linkHit) {
			// 没按在链接上：取消自身的按下/长按，交给父View
			cancelLongPress();
			setPressed(false);
			// Refusing the DOWN means this view gets no further events of the gesture, so MOVE and
			// UP reach the parent.
			return false;
		}
		return res;
	}

	/**
	 * 只处理按在链接上的触摸；链接在应用内浏览器打开
	 */
	public static class LocalLinkMovementMethod extends LinkMovementMethod {
		private static LocalLinkMovementMethod sInstance;

		/**
		 * 共用一个实例；链接用TextView自己的context打开，不保存传入的context
		 */
		public static LocalLinkMovementMethod getInstance(Context context) {
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getActionMasked();
			if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_UP) {
				return false;
			}
			// Turns the touch into text coordinates by removing padding and adding scroll, then
			// finds the character offset under it.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			int off = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
			ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
			// Not on a link: drop any highlight and return false, which makes the view's
			// onTouchEvent refuse the touch.
			if (links.length == 0) {
				Selection.removeSelection(buffer);
				return false;
			}
			if (action == MotionEvent.ACTION_DOWN) {
				longtouch = false;
				// DOWN highlights the first span found; UP clears the highlight, so a link opens
				// only on an UP that is also over a link.
				Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
			} else {
				Selection.removeSelection(buffer);
				if (!longtouch) {
					openLink(widget, links[0]);
				}
			}
			// The cast is guarded because this movement method can be set on any TextView.
			if (widget instanceof TextViewFixTouchConsume) {
				((TextViewFixTouchConsume) widget).linkHit = true;
			}
			return true;
		}

		private void openLink(TextView widget, ClickableSpan link) {
			// URL spans open in Browser with the address in the "url" extra; other clickable spans
			// keep their own onClick.
			if (link instanceof URLSpan) {
				Context context = widget.getContext();
				Intent intent = new Intent(context, Browser.class);
				intent.putExtra("url", ((URLSpan) link).getURL());
				context.startActivity(intent);
			} else {
				link.onClick(widget);
			}
		}
	}
}
