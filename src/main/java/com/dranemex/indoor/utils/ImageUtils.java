/*
 * Bitmap helpers for display: rounding corners, encoding to PNG bytes and decoding a file at
 * reduced size. The ImageView overload reads the current bitmap, builds a rounded copy with the
 * Bitmap overload and sets it back. decodeBitmapFromFile reads only the dimensions first and then
 * decodes once with a power-of-two sample size.
 */
package com.dranemex.indoor.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;

/**
 * 图片处理
 */
public class ImageUtils {

	/**
	 * 把ImageView当前显示的图片换成圆角的（不是位图时不处理）
	 */
	public static void corner(ImageView imageView, int radius) {
		Drawable drawable = imageView.getDrawable();
		if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
			imageView.setImageBitmap(corner(((BitmapDrawable) drawable).getBitmap(), radius));
		}
	}

	/**
	 * 圆角图片（新的位图，原图不变）
	 */
	public static Bitmap corner(Bitmap bitmap, int radius) {
		// ARGB_8888 keeps an alpha channel, which the transparent corners need.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first as a mask; with SRC_IN set next, the bitmap is kept
		// only where the mask has pixels, so the corners outside it stay transparent.
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	/**
	 * 位图转为PNG字节
	 */
	public static byte[] Bitmap2Bytes(Bitmap bitmap) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect on the output.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 按屏幕大小缩小(inSampleSize)后解码图片文件
	 */
	public static Bitmap decodeBitmapFromFile(String path, DisplayMetrics metrics) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles until both sides fit the screen, e.g. a 4000x3000 photo on a 1080x1920 screen:
		// 4000/2=2000 still exceeds 1080, while 4000/4=1000 and 3000/4=750 fit, so sampleSize is
		// 4. If the bounds cannot be read, the loop does not run and the second decode returns
		// null.
		while (options.outWidth / sampleSize > metrics.widthPixels
				|| options.outHeight / sampleSize > metrics.heightPixels) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}
}
