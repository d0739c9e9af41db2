/*
 * Image cell for picking photos: it draws its bitmap center-cropped, and once setChecked(true) is
 * called it overlays a dark tint, a blue border and a round check badge in the top-right corner.
 * setChecked invalidates, so the change is redrawn at once.
 */
package com.dranemex.indoor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.ImageView;

/**
 * 相册选图的格子：缩略图，选中时加半透明遮罩、边框和对勾
 */
public class PhotoGridItem extends ImageView {

	private boolean mChecked;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PhotoGridItem(Context context) {
		super(context);
		setScaleType(ScaleType.CENTER_CROP);
	}

	public void SetBitmap(Bitmap bitmap) {
		setImageBitmap(bitmap);
	}

	public void setChecked(boolean checked) {
		mChecked = checked;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!mChecked) {
			return;
		}
		int w = getWidth();
		int h = getHeight();
		// Border width scales with the cell, a twentieth of the width but at least 3px: a 200px
		// cell gets 10px, a 40px cell 3px.
		float stroke = Math.max(w / 20f, 3);
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0x55000000);
		canvas.drawRect(0, 0, w, h, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(stroke);
		mPaint.setColor(Color.rgb(0x33, 0xb5, 0xe5));
		// Inset by half the stroke because a stroke is centered on the rectangle's edge; without
		// it half the border would be clipped.
		canvas.drawRect(stroke / 2, stroke / 2, w - stroke / 2, h - stroke / 2, mPaint);
		// 右上角圆形对勾
		float r = w / 8f;
		// Badge radius is an eighth of the width, placed 1.5 strokes from the top and right edges;
		// e.g. w=200 gives r=25, stroke 10 and center (160, 40).
		float cx = w - r - stroke * 1.5f;
		float cy = r + stroke * 1.5f;
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(cx, cy, r, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(r / 4);
		mPaint.setColor(Color.WHITE);
		// Two white strokes form the tick, a short leg down-right then a long leg up-right, both
		// sized from r so the mark scales with the cell.
		canvas.drawLine(cx - r / 2, cy, cx - r / 8, cy + r / 2.5f, mPaint);
		canvas.drawLine(cx - r / 8, cy + r / 2.5f, cx + r / 2, cy - r / 2.5f, mPaint);
	}
}
