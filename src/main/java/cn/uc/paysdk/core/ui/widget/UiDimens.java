/*
 * Collects text colours and dp sizes as mutable statics, grouped in nested classes. Every colour
 * is an opaque ARGB int (alpha 0xff), and sizes need a dp-to-px step before use. textColor and
 * TEXT_COLOR are separate fields with different values; LoadingView reads TEXT_COLOR for its
 * label.
 */
package cn.uc.paysdk.core.ui.widget;

/**
 * 界面颜色与尺寸(尺寸单位 dp, 由调用方换算为 px)
 */
public class UiDimens {

	/** 列表行文字 */
	public static int textColor = 0xff333333;
	/** 加载提示文字 */
	public static int TEXT_COLOR = 0xff666666;
	/** 支付方式名称 */
	public static int TEXT_PRIMARY = 0xff333333;
	/** 支付方式不可用提示 */
	public static int TEXT_HIGHLIGHT = 0xfff67b29;
	public static int dividerColor = 0xffdddddd;
	/** 行标题文字(支付方式、优惠) */
	public static int labelColor = 0xff666666;

	public static int PAGE_MARGIN = 15;
	public static int smallSpacing = 4;
	public static int mediumSpacing = 15;
	/** 分割线左侧缩进 */
	public static int dividerDp = 15;

	public static class IconRes {
		public static class IconResItem {
			/** 行右侧提示文字(优惠金额等) */
			public static int colorRes = 0xfffe4006;
		}
	}

	public static class ColorRes {
		/** 价格文字 */
		public static int textColor = 0xfffe4006;
	}

	public static class PrivilegeBar {
		public static int textColor = 0xff666666;
		/**
		 * In dp like the other sizes, so convert it with DimenUtil.dipToPx before using it as a
		 * pixel size.
		 */
		public static int iconSize = 16;

		public static class Background {
			public static int color = 0xfff5f5f5;
		}
	}

	public static class Border {
		/** 广告标签描边颜色 */
		public static int color = 0xffff6600;
	}

	/** 立减标签 */
	public static class ReduceStyle {
		public static int textColor = 0xfffe4006;
		public static int borderColor = 0xfffe4006;
	}
}
