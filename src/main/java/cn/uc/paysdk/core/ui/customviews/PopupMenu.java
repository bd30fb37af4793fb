/*
 * Lazily created singleton that shows a title menu popup below an anchor view, dismissing the
 * previous popup first.
 */
package cn.uc.paysdk.core.ui.customviews;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * 标题栏菜单: 显示一个 TitleMenuPopup, 同一时间只保留一个
 */
public class PopupMenu {

	private static PopupMenu instance;
	private TitleMenuPopup popup;

	public static synchronized PopupMenu getInstance() {
		if (instance == null) {
			instance = new PopupMenu();
		}
		return instance;
	}

	public void show(Context context, View anchor, ArrayList<MenuItem> items, int xOffset, int yOffset) {
		// Only a popup that is showing gets dismissed, and each call replaces the reference with a
		// new popup.
		if (popup != null && popup.isShowing()) {
			popup.dismiss();
		}
		popup = new TitleMenuPopup(context);
		popup.setMenuItems(items);
		popup.showAsDropDown(anchor, xOffset, yOffset);
	}
}
