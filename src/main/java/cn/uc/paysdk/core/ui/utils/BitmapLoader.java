/*
 * Loads images from the assets folder under UiConfig.imageBasePath and returns null rather than
 * throwing. The Drawable variant builds on the Bitmap one and can scale the result before wrapping
 * it for the context's resources.
 */
package cn.uc.paysdk.core.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

import cn.uc.paysdk.core.ui.theme.UiConfig;

/**
 * 从 assets 图片目录(UiConfig.imageBasePath)按文件名加载图片; 找不到或解码失败返回 null
 */
public class BitmapLoader {

	public static Bitmap loadBitmapFromAssets(Context context, String name) {
		InputStream is = null;
		try {
			is = context.getAssets().open(UiConfig.imageBasePath + name);
			return BitmapFactory.decodeStream(is);
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on both the return path and the exception path, so an opened stream is closed
			// either way. A failure while closing is ignored.
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * @param scale 缩放倍数, 0 表示原尺寸
	 */
	public static Drawable loadDrawableFromAssets(Context context, String name, float scale) {
		Bitmap bitmap = loadBitmapFromAssets(context, name);
		if (bitmap == null) {
			return null;
		}
		if (scale > 0) {
			// Each side is scaled, floored and kept at least 1 px. A 48x48 image at 0.5 gives
			// 24x24, and at 0.01 gives 1x1. A scale of 0 or less keeps the original size.
			bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
					Math.max(1, (int) (bitmap.getHeight() * scale)), true);
		}
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
