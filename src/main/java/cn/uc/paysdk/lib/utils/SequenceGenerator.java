/*
 * Hands out unique view ids by delegating to View.generateViewId.
 */
package cn.uc.paysdk.lib.utils;

import android.view.View;

/**
 * 生成唯一的 View id
 */
public class SequenceGenerator {

	public static int nextSequence() {
		return View.generateViewId();
	}
}
