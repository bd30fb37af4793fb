/*
 * Plain holder for toast text, duration, padding and icon settings passed to ToastHelper.
 */
package cn.uc.paysdk.core.ui;

/**
 * ToastHelper 提示内容
 */
public class TipInfo {
	public String title;
	public String content;
	/** Toast.LENGTH_SHORT / LENGTH_LONG */
	public int duration;
	/** 内边距(dp), 0 用默认值 */
	public int padding;
	/** 0 不显示图标 */
	public int iconMode;
	/** 1 图标旋转 */
	public int iconAnimation;
	public int animFrom;
	public int animMode;
}
