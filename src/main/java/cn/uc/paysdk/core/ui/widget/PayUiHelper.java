/*
 * Provides static UI helpers. showTips builds a TipInfo and shows it through ToastHelper.
 * mapPayResult translates pay result codes into order status codes. startRotate and slideIn start
 * view animations on the view passed in. All methods are stateless and accept a null view or
 * context at the caller's risk, except the animation helpers, which check for null.
 */
package cn.uc.paysdk.core.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import cn.uc.paysdk.core.ui.TipInfo;
import cn.uc.paysdk.core.ui.customviews.ToastHelper;

/**
 * UI辅助方法
 */
public class PayUiHelper {
	public static final int ANIM_DURATION_MS = 300;

	public static volatile boolean visible = false;

	/**
	 * 显示业务提示信息。
	 * @param context 可以是ApplicationContext或Activity
	 * @param tips 提示信息
	 * @param hasAnim 是否以动画形式显示
	 */
	public static void showTips(Context context, String tips, boolean hasAnim) {
		// Any Throwable from building or showing the tip is caught and only printed, so showing a
		// tip never fails the caller.
		try {
			TipInfo info = new TipInfo();

			info.duration = Toast.LENGTH_SHORT;
			info.title = tips;

			if (hasAnim) {
				info.animFrom = -1;
				info.animMode = 1;
			}

			ToastHelper.show(context, info);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * 将支付代码转换为订单状态代码
	 *
	 * @param payResultCode
	 *            支付代码
	 * @return 订单状态
	 */
	public static int mapPayResult(final int payResultCode) {
		// Codes map as 0→1, 1 and 4→2, 2→3. Every other code, such as 3 or −1, falls through to 0.
		int result = 0;
		switch (payResultCode) {
			case 0:
				result = 1;
				break;
			case 1:
			case 4:
				result = 2;
				break;
			case 2:
				result = 3;
				break;
			default:
				break;
		}
		return result;
	}

	/**
	 * 开始旋转动画。
	 *
	 * @param state
	 *            加载状态
	 * @param loadingImageView
	 *            显示旋转的加载图标
	 */
	public static void startRotate(View loadingImageView, int state) {
		// Only state 0 starts the spin. Any other state leaves the view's current animation
		// untouched.
		if (loadingImageView != null && state == 0) {
			RotateAnimation rotate = new RotateAnimation(0, 360,
					Animation.RELATIVE_TO_SELF, 0.5f,
					Animation.RELATIVE_TO_SELF, 0.5f);
			// One full turn every 1200 ms around the view's centre, at constant speed, repeating
			// until the animation is cleared.
			rotate.setDuration(1200);
			rotate.setRepeatMode(Animation.RESTART);
			rotate.setRepeatCount(Animation.INFINITE);
			rotate.setInterpolator(new LinearInterpolator());
			loadingImageView.startAnimation(rotate);
		}
	}

	/**
	 * 执行显示动画
	 *
	 * @param view
	 *            View
	 * @param width
	 *            width
	 */
	public static void slideIn(View view, int width) {
		if (view != null) {
			// Moves from an x offset of width pixels back to its place over ANIM_DURATION_MS. A
			// positive width enters from the right and a negative one from the left, speeding up
			// as it goes.
			TranslateAnimation translate = new TranslateAnimation(width, 0, 0,
					0);
			translate.setDuration(ANIM_DURATION_MS);
			translate.setInterpolator(new AccelerateInterpolator());
			view.startAnimation(translate);
		}
	}
}
