/*
 * Stand-in for com.ant.liao.GifView of the "gifview" library by liao (an obfuscated jar that no
 * registry serves). It shows the GIF resource it is given: the first frame, decoded with
 * BitmapFactory, drawn scaled to the size set with a(width, height).
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * View that shows a GIF image given by its resource id.
 */
public class GifView extends View {
	private Bitmap frame = null;
	private int showWidth = -1;
	private int showHeight = -1;
	private f imageType = f.SYNC_DECODER;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Loads the GIF resource and decodes its first frame.
	 */
	public void setGifImage(int resId) {
		InputStream in = null;
		try {
			in = getResources().openRawResource(resId);
			frame = BitmapFactory.decodeStream(in);
		} catch (Exception e) {
			frame = null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}
		requestLayout();
		invalidate();
	}

	/**
	 * Sets the size the GIF is drawn at (the library's setShowDimension).
	 */
	public void a(int width, int height) {
		if (width > 0 && height > 0) {
			showWidth = width;
			showHeight = height;
			requestLayout();
			invalidate();
		}
	}

	/**
	 * Sets the decode mode; the first frame is decoded at once in every mode.
	 */
	public void setGifImageType(f type) {
		// The mode is stored and never read, so every mode shows the same still frame, while the
		// library uses it to choose how decoding and showing of the GIF's frames overlap.
		imageType = type;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = showWidth;
		int height = showHeight;
		if (width <= 0 || height <= 0) {
			width = frame == null ? 1 : frame.getWidth();
			height = frame == null ? 1 : frame.getHeight();
		}
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (frame != null) {
			canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
		}
	}
}
