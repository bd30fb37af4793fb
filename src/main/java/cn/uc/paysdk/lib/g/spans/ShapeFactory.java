/*
 * Builds UI backgrounds in code: GradientDrawable rectangles with uniform or per-corner radii and
 * an optional stroke, a pressed-state selector, and a rounded copy of a bitmap.
 */
package cn.uc.paysdk.lib.g.spans;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

/**
 * 代码生成的背景图形
 */
public class ShapeFactory {

	/**
	 * 纯色圆角矩形
	 */
	public static Drawable createRoundRect(int color, float radius) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(color);
		d.setCornerRadius(radius);
		return d;
	}

	/**
	 * 每个角单独设置半径的纯色矩形, radii 为 8 个值(左上、右上、右下、左下各两个)
	 */
	public static Drawable createRoundRectWithRadii(int color, float[] radii) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(color);
		// setCornerRadii needs eight values in x, y pairs, e.g. {r, r, r, r, 0, 0, 0, 0} rounds
		// only the top corners.
		d.setCornerRadii(radii);
		return d;
	}

	/**
	 * 带描边的圆角矩形
	 */
	public static Drawable createStrokeRoundRect(int fillColor, int strokeColor, int strokeWidth, float radius) {
		GradientDrawable d = new GradientDrawable();
		d.setColor(fillColor);
		// The stroke width is in pixels.
		d.setStroke(strokeWidth, strokeColor);
		d.setCornerRadius(radius);
		return d;
	}

	/**
	 * 按下态选择器
	 */
	public static Drawable createSelector(Drawable normal, Drawable pressed) {
		StateListDrawable d = new StateListDrawable();
		// Pressed goes in first because a StateListDrawable uses the first matching entry, and the
		// empty state set matches every state.
		d.addState(new int[] { android.R.attr.state_pressed }, pressed);
		d.addState(new int[] {}, normal);
		return d;
	}

	/**
	 * 返回一张新的圆角位图, 原图不变(调用方可回收原图)
	 */
	public static Bitmap roundCorners(Bitmap src, float radius) {
		// A new ARGB_8888 bitmap is allocated, so the area outside the rounded rect stays
		// transparent.
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// CLAMP repeats the source's edge pixels beyond its bounds, and the rect is exactly the
		// source size, so the output keeps the full image.
		paint.setShader(new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(out).drawRoundRect(new RectF(0, 0, src.getWidth(), src.getHeight()), radius, radius, paint);
		return out;
	}
}
