/*
 * Draws a red circular badge with a white count, showing "N" for counts above 9. set stores the
 * count for the next draw.
 */
package com.dranemex.indoor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class NewsDrawable extends View {

	private int num;

	public NewsDrawable(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void set(int num) {
		this.num = num;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int widht = getWidth();
		int height = getHeight();
		// The circle's diameter is the shorter side, and it sits at the top-left. With width 40
		// and height 30, center is 15, text size is 22 and the text baseline is at y 22.
		int center = Math.min(widht, height) / 2;
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		canvas.drawCircle(center, center, center, paint);
		paint.setColor(Color.WHITE);
		paint.setTextSize(center * 3 / 2);
		paint.setTextAlign(Paint.Align.CENTER);
		if (num > 9) {
			canvas.drawText("N", center, center * 3 / 2, paint);
		} else {
			canvas.drawText(num + "", center, center * 3 / 2, paint);
		}
		postInvalidate();
	}

}
