/*
 * Shows a loading indicator: a spinning icon over a short text label, centred in a full-size
 * frame. The constructor builds a centred vertical column, and initViews fills it with the icon
 * first and then the label. The icon is decoded from an embedded string; when that yields no
 * usable image, bindIcon swaps in an asset image during layout. The rotation animator starts while
 * the view is being built.
 */
package cn.uc.paysdk.core.ui.widget;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.common.security.Base64Util;
import cn.uc.paysdk.framework.common.security.CryptoException;

/**
 * 加载中视图: 旋转图标加提示文字
 */
@SuppressWarnings("deprecation")
public class LoadingView extends FrameLayout {

	/**
	 * The rotating image view; bindIcon checks its drawable after every layout pass.
	 */
	private ImageView icon;

	/**
	 * The vertical column centred in this frame; it holds the icon and then the label.
	 */
	private LinearLayout centerLayout;

	/**
	 * The text view below the icon, created in addTipText.
	 */
	private TextView label;

	public LoadingView(Context context, String tip) {
		super(context);
		// LinearLayout params with CENTER gravity: the frame fills its parent, and the gravity
		// only takes effect when that parent is a LinearLayout.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		setLayoutParams(layoutParams);
		// WRAP_CONTENT with CENTER keeps the column just big enough for the icon and label, and
		// places it in the middle of the frame.
		FrameLayout.LayoutParams popLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		centerLayout = new LinearLayout(context);
		centerLayout.setGravity(Gravity.CENTER);
		centerLayout.setLayoutParams(popLayoutParams);
		this.addView(centerLayout);
		// Must run after centerLayout exists, because both add methods put their views into it.
		initViews(context, tip);
	}

	private void initViews(Context context, String tip) {
		centerLayout.setOrientation(LinearLayout.VERTICAL);
		// The spinner is added before the label so the icon sits above the text in the
		// vertical column.
		this.addSpinner(context);
		// Null and empty tips both get the default text, so the label is never blank.
		if (!TextUtils.isEmpty(tip)) {
			this.addTipText(context, tip);
		} else {
			this.addTipText(context, "正在跳转...");
		}
	}

	/**
	 * ObjectAnimator and the "rotation" property need API 11. This annotation only quiets lint
	 * and adds no runtime check.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void addSpinner(Context context) {
		// A 38dp square icon. centerLayout's own CENTER gravity also keeps it horizontally
		// centred in the column.
		int imageWidth = DimenUtil.dipToPx(context, 38.0F);
		FrameLayout.LayoutParams imageViewParams = new FrameLayout.LayoutParams(
				imageWidth, imageWidth);
		imageViewParams.gravity = Gravity.CENTER_HORIZONTAL;
		imageViewParams.bottomMargin = DimenUtil.dipToPx(context, 6.0F);
		// Kept in a field so that bindIcon can replace its image after layout.
		icon = new ImageView(context);
		// spinner image embedded as a Base64-encoded PNG
		Bitmap bitmap = decodeImage("iVBORw0KGgoAAAANSUhEUgAAAEwAAABMCAMAAADwSaEZAAADAFBMVEUAAAD/eij/byj/hij/cyj/kCj/Zyj/iCj/hij/ZSj/iyj/Zyj/jij/iCj/kCj/eyj/XCj/lCj/XCj/XCj/Zij/XSj/Yij/jyj/kyj/Wyj/dyj/ZCj/YCj/dCj/fij/byj/lCj/gCj/aij/jij/kyj/cCj/kyj/eSj/ZSj/jij/hCj/Wyj/byj/kij/hCj/ZSj/Wyj/cij/kSj/dij/iyj/gCj/kij/fyj/dij/ayj/Wyj/kyj/dyj/fSj/aij/eSj/jyj/ZSj/fSj/XCj/XCj/gSj/gij/jyj/fCj/dSj/iij/hSj/eyj/ZSj/eCj/Yij/hCj/dSj/iyj/hCj/aCj/fij/lij/cCj/lyj/XCj/gij/jyj/XCj/hij/lij/cSj/XCj/eCj/jyj/gSj/lSj/iij/XCj/hij/aij/Yyj/ZSj/hij/hij/jyj/hij/cSj/cCj/lCj/aSj/ZCj/ZSj/hij/YSj/jCj/hij/iyj/YSj/ayj/Yyj/cij/byj/kyj/iij/dij/iCj/hSj/lSj/cij/byj/Zij/kCj/eij/hij/kSj/eSj/aCj/Yyj/gSj/ayj/lSj/gCj/bij/UCj/kij/lyj/USj/kCj/Xij/kCj/lSj/kij/ZCj/hyj/Wij/jSj/cCj/WCj/gij/Xij/iSj/hCj/fyj/dSj/cij/YSj/lyj/fSj/eSj/bij/bCj/aSj/Zij/lCj/eCj/iyj/XCj/iCj/XSj/jCj/aCj/YCj/gSj/eyj/ayj/dCj/fCgAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAACoDTVGAAAAmnRSTlMACQUmRDMQDw37cCgbE/z89Onlt4B4cl5XUR8aEwgE9vXx8fDv5tzZ1NPS0rqvrKKTioOBe3t0c3JyZ2ViXVpXQD49Mh4WA/n59fT08fHv7+nn4uLb2tPMy8fFwr+5rKyqopaUkJCNZmNfVlJQPDY2My4tJhb58+3s6+vp39PTzsfEtbW0r6+qp6eimJaWlY2NiYKCf317akY2+9P3HgAABKlJREFUeNrVmHtMW1Ucx78tpS3SMoTtjvGobmQ4dcwtQ5hhD7Ati1l0S6YC2R+EPzDRMXVbzfYXxqnJIjjMmLiRxRizGRKySTBKjMb4h4/JxmQDpwxHpZUCoyV0PFt7ez3ntrxK6Xrv4Q89yXnc3ptPz+P3+55zfsB/NcVEfFtke8rSX+BIqe5UGMwl6+IGTXcifa5Y+pXOnzl1CkOzz4kkNzV7ZcAyvKZCcLQ1NB8G58sRYMqwv2o+HH+3MOybE5GGqQr3BzkjmmrauMuVPdvlcGl809CqPMlVV7zbByTOWYHDEuivvTW/VtJqLoIpyreJg3/HpK+VahqhsJisw7R6L6FnTLqdhSzA2Ycpy+Ieui6DFdKz1VM1pKzZXSfPAxbA8stoOfKmR6Y7zTeNlE5anm+T7Zvzelag2Q9cujEo39HnFiDGXqqGZT0Da26YiqxjgDruDJYDVr6TFGeGmPRsZs4ObSXF+51s4hicM8O3pGi5zai0wWE6G4DBEQ+Wo2eaQ1Rwvsey9Cx7B3BwHZYFpjDDhxXfLA+Mywfqe+RDTM7cr/6egZncK5A2Jh82cAyTF4ILkFoKNz5mWETiO0VpQdioG7jGy4f5W0nxUBC2n+o0y8RTi+8OwAwuUjPZ6yTJfJEI23eAyBjPApt4HajlxdX0PAj8yWZgzxHSlNgzP3lSs8G+DIyVwDJIK4/d9O1i1ZgONLDBHqPbkYv2LIvKBhvsD+oG4jD/IS0fu5D5xYra7DQbzM5x3EUR9jv7yVg5W9EzspYNlkryARHWo9VqVWywDUqSZofJuJUIJK8RYaWk9RIb7BbJgyLsL9JqY4P5XC5XhghTsQ9zD8kPiDANz/Pr2WAtJJeJdnHVsxEbWgQGVnw9UHlZECUoiTznsHQsnh7vAu6ESyRnssCMHCeavjJ4w3omRj7raDnZxzcF75tjcTt0us1fy4Zlp2rxafPMjk5EEqf1crf09ESMQj97E7bfy3Uat7XKhKkrgI4PZsVD6HeSvcosj2Uhpx40CHN3dFebEcbhDnmb5kHg4m/8nKx56AW66Gk5rMJXyVz/7J2vkQNvA7HJMrYVNRnkWJV2geDaUhCL4kekw95aS6XMtjCuYU0kvr7L6pDIWrWXFO5zoUGSDmEjsH3AJom18yQ5FFR/tugiJlz+BEi+WSmFteYqManmPcLi8I3QO2pGyRdpfVGzXrnSOInK7h/D3dF9U/vAWzqiPsNwexuxsrLcFz6w1PfkLqA4Z+sP0RwWtI/X0s/iP1oqSmWz1hW7kdT+hPX+trr5OGGV6M4uHfKy8c4tROty41f1RvbHieN5UPnOd7dFip/57/xqJGb96E3d+NKxrXR170n4YnH0hidyYIm/baU2XYH6wcJTYVFHDKcDd++ubuH+gSVVZo2oBvi8r3MidOvYZChJAJXRC82+qIJxylyuAiKGq0vo0m1pcghK1coXr79w7Sd690ggrn1k9S/+aCN76mxDsQjDMGaOgvqZrxPw3bl73miDcYC3/e6wOYyGCJT2WpLVKTmAmWoYz3hjYc9wWK+39UsKEwaTw4FbWe0Tz083ek+gSl2qbcrT2P34X6Z/AROITMH5xdLSAAAAAElFTkSuQmCC");
		// bitmap may be null here; the image view then shows nothing until bindIcon runs after the
		// first layout.
		icon.setImageBitmap(bitmap);
		icon.setLayoutParams(imageViewParams);
		centerLayout.addView(icon);
		// One full turn every 1000 ms. Integer.MAX_VALUE repeats at 1 s each is about 68
		// years, so the spin runs as long as the view exists. With the default interpolator
		// each turn eases in and out.
		ObjectAnimator mAnim = ObjectAnimator.ofFloat(icon, "rotation",
				new float[] { 0.0F, 360.0F });
		mAnim.setDuration(1000);
		mAnim.setRepeatCount(Integer.MAX_VALUE);
		// Started during construction, so the spin begins as soon as the view is built, before it
		// is attached.
		mAnim.start();
	}

	/**
	 * If decoding throws, the stack trace is printed and the empty array goes on to
	 * BitmapFactory. That returns null, so the ImageView shows no image rather than the page
	 * failing.
	 */
	public Bitmap decodeImage(String encodeImage) {
		// Stays as this zero-length array when decoding throws, so decodeByteArray still gets a
		// valid offset and length.
		byte[] decodedData = new byte[0];
		try {
			decodedData = Base64Util.decode(encodeImage);
		} catch (CryptoException e) {
			e.printStackTrace();
		}
		return BitmapFactory.decodeByteArray(decodedData, 0,
				decodedData.length);
	}

	/**
	 * Adds the label as the column's last child, 8 dp below the icon.
	 */
	private void addTipText(Context context, String text) {
		// The weight of 17 only shares out spare height in centerLayout. While the column
		// wraps its content there is none.
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				17.0F);
		textViewParams.gravity = Gravity.CENTER_HORIZONTAL;
		textViewParams.topMargin = DimenUtil.dipToPx(context, 8.0F);
		label = new TextView(context);
		label.setText(text);
		// A dp size, not sp, so the label ignores the user's font-scale setting.
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		// The colour is read from a mutable static, so changing UiDimens.TEXT_COLOR before
		// construction changes the colour of new labels.
		label.setTextColor(UiDimens.TEXT_COLOR);
		label.setLayoutParams(textViewParams);
		centerLayout.addView(label);
	}

	/**
	 * The asset file used as the icon when the embedded image gives nothing to show.
	 */
	private String getImageName() {
		return "pay_popstyle_loading.png";
	}

	/**
	 * A real image reports a width of 0 or more, so once one is in place later calls do nothing.
	 * If the asset is also missing, setImageDrawable gets null and the asset load is tried again
	 * on the next layout.
	 */
	private void bindIcon(ImageView imageView) {
		// 内嵌的图解不出时（图标是没有尺寸的空图）显示资源里的图标
		Drawable drawable = imageView.getDrawable();
		// A BitmapDrawable that holds no bitmap reports -1, which is how a failed decode passed
		// through setImageBitmap shows up here.
		if (drawable == null || drawable.getIntrinsicWidth() < 0) {
			imageView.setImageDrawable(BitmapLoader.loadDrawableFromAssets(getContext(), getImageName(), 0.0F));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Runs on every layout pass, not only the first, so the fallback check is repeated each
		// time.
		super.onLayout(changed, l, t, r, b);
		bindIcon(icon);
	}
}
