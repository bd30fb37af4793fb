/*
 * Holds the popup's shared colours and sizes as static fields, most of them mutable so other code
 * can restyle the popup. CORNER_RADIUS is fixed when the class loads: for example, scaleSize(8)
 * gives 12 px on a screen whose short side is 1080 px.
 */
package cn.uc.paysdk.core.ui.pop.view;

import cn.uc.paysdk.core.ui.utils.DimenUtil;

/**
 * 弹窗样式的颜色与尺寸
 */
public class PopupDimens {

	/** 弹窗内容边距(dp) */
	public static int MARGIN = 10;
	/** 标题栏顶部留白(dp) */
	public static int MARGIN_TOP = 0;
	/** 卡片、按钮圆角(px) */
	public static final int CORNER_RADIUS = DimenUtil.scaleSize(8);
	/** 行底边框宽度(px) */
	public static int borderWidth = 1;

	/** 红包卡片 */
	public static int colorBackground = 0xffe8483b;
	public static int colorTitle = 0xffffdb72;
	public static int colorText = 0xffffffff;

	public static class ItemDimens {
		/** 行文字大小(dp) */
		public static int textSize = 14;
	}

	public static class PriceDimens {
		/** 原价、广告等次要文字 */
		public static int secondaryColor = 0xff999999;
	}
}
