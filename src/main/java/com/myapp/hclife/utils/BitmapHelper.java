/*
 * Makes a rounded-corner copy of a bitmap. An anti-aliased rounded rectangle is painted onto a new
 * canvas, then the source is drawn over it with SRC_IN, so only source pixels inside the rectangle
 * remain. The input bitmap is not drawn on.
 */
package com.myapp.hclife.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;

public class BitmapHelper {

	/**
	 * 圆角图片
	 *
	 * @param pixels 圆角大小
	 */
	public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
		// ARGB_8888 supplies the alpha channel that leaves the cut-off corners transparent.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		// pixels is both the x and y radius; 0 gives square corners.
		canvas.drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), pixels, pixels, paint);
		// SRC_IN keeps source colour only where the rectangle already made the destination opaque.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, 0, 0, paint);
		return output;
	}
}
