/*
 * Declares the title-bar operations beyond PageTitle: left text and its visibility, a tagged right
 * button with its listener, and the title text.
 */
package cn.uc.paysdk.core.ui.customviews;

import android.view.View;

import cn.uc.paysdk.framework.common.page.PageTitle;

public interface TitleBar extends PageTitle{

	public void setLeftText(String text, int visible);

	public void setRightButton(String tag,View.OnClickListener listener);

	public void setLeftVisible(String tag,boolean visible);

	public void onClick(View v);

	public void setRightVisible(int visible);

	public void setTitleText(String text);

}
