/*
 * Carries a menu entry's title, icon, extra data and action code, and orders entries ascending by
 * actionType, so an entry with 2 sorts after one with 0.
 */
package cn.uc.paysdk.core.ui.customviews;

import android.graphics.drawable.Drawable;

import org.json.JSONObject;

public class MenuItem implements Comparable{
	public String title;
	public int actionType;
	public Drawable icon = null;
	public JSONObject extra;
	public int priority = -1;
	
	@Override
	public int compareTo(Object object) {
		return compareOrder((MenuItem)object);
	}
	
	public int compareOrder(MenuItem menuItem){
		return actionType - menuItem.actionType;
	}
}
