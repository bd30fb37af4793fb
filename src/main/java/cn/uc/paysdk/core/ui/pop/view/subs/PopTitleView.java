/*
 * Builds a title bar for the popup pay pages. It has a centered title, a left slot that shows
 * either a back arrow or a close button, and a right slot with an optional text button beside a
 * menu icon. init builds everything inside an inner RelativeLayout pushed down by
 * PopupDimens.MARGIN_TOP, then calls refreshButtons; canBack alone decides which left control is
 * visible. Back taps go to backListener when one is set, otherwise to Activity.onBackPressed if
 * canBack is true; close taps go to onBackPressed when the context is an Activity. The menu icon
 * opens the shared PopupMenu with freshly created MenuItemFactory items.
 */
package cn.uc.paysdk.core.ui.pop.view.subs;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.data.menu.MenuItemFactory;
import cn.uc.paysdk.core.ui.OrderPageHelper;
import cn.uc.paysdk.core.ui.PayParamHolder;
import cn.uc.paysdk.core.ui.customviews.MenuItem;
import cn.uc.paysdk.core.ui.customviews.PopupMenu;
import cn.uc.paysdk.core.ui.customviews.TitleBar;
import cn.uc.paysdk.core.ui.customviews.layout.ImageViewBuilder;
import cn.uc.paysdk.core.ui.pop.view.PopupDimens;
import cn.uc.paysdk.core.ui.utils.BitmapLoader;
import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.framework.common.SdkState;
import cn.uc.paysdk.lib.logger.Logs;

import java.util.ArrayList;

public class PopTitleView extends RelativeLayout implements TitleBar {

    /**
     * Both containers sit at the left edge of contentLayout, and refreshButtons keeps exactly one
     * of them visible.
     */
    private ViewGroup backContainer;
    private ViewGroup closeContainer;

    /**
     * The inner area that holds every control; updateMargins rewrites its margins in place.
     */
    private ViewGroup contentLayout;
    private TextView titleText;
    private TextView rightTextView;

    private View menuView;
    /**
     * When non-null, this takes over back taps entirely and canBack is not consulted.
     */
    private View.OnClickListener backListener;

    /**
     * Starts false, so after init the close button is shown and the back arrow is hidden.
     */
    private boolean canBack;

    private static final String TAG = "PopPayTitleView";


    public PopTitleView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Ignores both arguments; setLeftVisible is the method that changes the title text and the
     * back arrow.
     */
    @Override
    public void setLeftText(String title, int showBack) {
    }

    /**
     * Switches the right-side views. An empty title shows the menu icon and
     * hides the text. A null listener leaves any earlier listener on rightTextView in place.
     */
    @Override
    public void setRightButton(String title, OnClickListener listener) {
        if (TextUtils.isEmpty(title)) {
            menuView.setVisibility(VISIBLE);
            rightTextView.setVisibility(GONE);
        } else {
            menuView.setVisibility(GONE);
            rightTextView.setVisibility(VISIBLE);
        }
        if (listener != null) {
            rightTextView.setOnClickListener(listener);
        }
    }



    @Override
    public void setTitleText(String title) {
        titleText.setText(title);
    }

    /**
     * Gives both right-side views the same visibility, overriding the either/or choice made by
     * setRightButton until setRightButton is called again.
     */
    @Override
    public void setRightVisible(int visible) {
        menuView.setVisibility(visible);
        rightTextView.setVisibility(visible);
    }

    /**
     * Taps are handled by listeners attached to each control, not by this method.
     */
    @Override
    public void onClick(View v){
    }

    private void init(Context context) {
        // The bar is 44dp plus PopupDimens.MARGIN_TOP tall and asks for top gravity, which a
        // FrameLayout parent honors. The content's top margin pushes the controls into the lower
        // 44dp. For example, a MARGIN_TOP of 10 gives a 54dp bar with a 44dp row of controls.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                DimenUtil.dipToPx(context, 44 + PopupDimens.MARGIN_TOP), Gravity.TOP);
        this.setLayoutParams(params);

        contentLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = DimenUtil.dipToPx(context, 16);
        layoutParams.rightMargin = DimenUtil.dipToPx(context, 16);
        layoutParams.topMargin = DimenUtil.dipToPx(context,  PopupDimens.MARGIN_TOP);
        contentLayout.setLayoutParams(layoutParams);

        // Both left containers must exist before refreshButtons runs at the end, because it sets
        // their visibility without a null check.
        closeContainer = createCloseButton(context);
        backContainer = createBackButton(context);
        contentLayout.addView(closeContainer);
        contentLayout.addView(backContainer);
        contentLayout.addView(createTitleView(context));
        contentLayout.addView(createRightLayout(context));
        addView(contentLayout);
        refreshButtons();
    }

    private View createTitleView(Context context) {
        RelativeLayout.LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // Centering in the parent keeps the title in the middle whatever the widths of the left
        // and right slots.
        textParams.addRule(CENTER_IN_PARENT);
        titleText = new TextView(context);
        titleText.setLayoutParams(textParams);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // The default title comes from SdkState.bizId. setTitleText, or a non-empty leftTitle
        // passed to setLeftVisible, replaces it.
        titleText.setText(DimenUtil.getTitleByBizId(SdkState.bizId));
        titleText.setGravity(Gravity.CENTER_VERTICAL);
        titleText.setTextColor(Color.parseColor("#333333"));
        return titleText;
    }

    public View getMenu() {
        return menuView;
    }

    public void updateMargins(){
        if(contentLayout != null){
            // The cast holds because init gave contentLayout RelativeLayout.LayoutParams, which is
            // what LayoutParams names inside this RelativeLayout subclass. The margins are
            // recomputed with the current context and written into the existing object; nothing
            // happens when contentLayout is null.
            LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();
            layoutParams.leftMargin = DimenUtil.dipToPx(getContext(), 16);
            layoutParams.rightMargin = DimenUtil.dipToPx(getContext(), 16);
            layoutParams.topMargin = DimenUtil.dipToPx(getContext(), PopupDimens.MARGIN_TOP);
            contentLayout.invalidate();
        }
    }

    private LinearLayout createRightLayout(Context context){
        LinearLayout rightLayout = new LinearLayout(context);
        // Full width with right gravity pushes the text and the menu icon to the right edge. The
        // text is added first, so it sits left of the icon.
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(ALIGN_PARENT_RIGHT);
        rightLayout.setLayoutParams(rightParams);
        rightLayout.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
        menuView = createMenuButton(context);
        rightTextView = createRightText(context);
        // Starts GONE while the menu icon is visible, which is the same state setRightButton gives
        // for an empty title.
        rightTextView.setVisibility(GONE);
        rightLayout.addView(rightTextView);
        rightLayout.addView(menuView);
        return rightLayout;
    }

    private TextView createRightText(Context context) {
        TextView textView = new TextView(context);
        // The one-argument setTextSize uses scaled pixels, so this is 14sp like the other text
        // sizes in the bar.
        textView.setTextSize(14);
        textView.setTextColor(Color.parseColor("#333333"));
        return textView;
    }

    private ViewGroup createCloseButton(Context context){

        LinearLayout  closeLineLayout = new LinearLayout(context);
        FrameLayout.LayoutParams closeLineLayoutParams = new FrameLayout.LayoutParams(DimenUtil.scaleSize(100), LayoutParams.MATCH_PARENT, Gravity.LEFT);
        closeLineLayout.setLayoutParams(closeLineLayoutParams);
        closeLineLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        // Tapping the area around the icon records exitFrom as 2 before going back; PopDialogView
        // appends this value to its ExitPage logs.
        closeLineLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderPageHelper.exitFrom = 2;
                Logs.trace(TAG+":click");
                if (getContext() instanceof Activity) {
                    ((Activity) getContext()).onBackPressed();
                }
            }
        });

        // The normal and pressed images feed a state background, so the icon changes while it is
        // pressed.
        Drawable normal = BitmapLoader.loadDrawableFromAssets(context, "nav_icon_close_normal.png", 0);
        Drawable pressed = BitmapLoader.loadDrawableFromAssets(context, "nav_icon_close_pressed.png", 0);
        View closeView = new ImageViewBuilder(context)
                .applyBackground(normal)
                .applyBackgroundStates(pressed, normal)
                .applySize(DimenUtil.dipToPx(context, 20), DimenUtil.dipToPx(context, 20))
                .applyOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        if (getContext() instanceof Activity){
                            ((Activity) getContext()).onBackPressed();
                        }
                    }
                }).buildLinearView();
        closeLineLayout.addView(closeView);
        return closeLineLayout;
    }

    private View createMenuButton(Context context) {
        Drawable nor = BitmapLoader.loadDrawableFromAssets(context, "nav_icon_menu_normal.png", 0);
        Drawable pres = BitmapLoader.loadDrawableFromAssets(context, "nav_icon_menu_pressed.png", 0);
        return new ImageViewBuilder(context)
                .applyBackground(nor)
                .applyBackgroundStates(pres, nor)
                .applySize(DimenUtil.dipToPx(context, 20), DimenUtil.dipToPx(context, 20))
                .applyOnClickListener(new OnClickListener() {
                    @Override public void onClick(View v) {
                        Logs.trace(TAG + ":menu:click");
                        showMenu(v);
                        Logs.a(TAG,"menu","show");
                    }
                }).buildFrameView();
    }

    /**
     * The menu items are rebuilt from MenuItemFactory on every call, then shown anchored to v with
     * offsets of -130dp and 12dp, converted with v's context.
     */
    public void showMenu(View v) {
        ArrayList<MenuItem> list = MenuItemFactory.createMenuItems(getContext());
        PopupMenu.getInstance().show(getContext(), v, list,
                -DimenUtil.dipToPx(v.getContext(), 130),
                DimenUtil.dipToPx(v.getContext(), 12));
    }

    private ViewGroup createBackButton(Context context ) {
        LinearLayout  backLayout = new LinearLayout(context);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backLayout.setLayoutParams(leftParams);
        backLayout.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        Drawable nor = BitmapLoader.loadDrawableFromAssets(context, "nav_icon_arrow_normal.png", 0);
        Drawable pres = BitmapLoader.loadDrawableFromAssets(context, "nav_icon_arrow_press.png", 0);

        ImageView backView = (ImageView) new ImageViewBuilder(context)
                .applyBackground(nor)
                .applyBackgroundStates(pres, nor)
                .applySize(DimenUtil.dipToPx(context, 20), DimenUtil.dipToPx(context, 20))
                .applyOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A set backListener wins even when canBack is false. Without one, going
                        // back also needs canBack to be true and an Activity context.
                        if (backListener != null) {
                            backListener.onClick(v);
                        }
                        else {
                            if (canBack && getContext() instanceof Activity) {
                                ((Activity) getContext()).onBackPressed();
                            }
                        }
                    }
                })
                .buildFrameView();

        backLayout.addView(backView);
        return backLayout;
    }



    /**
     * Updates the flag and at once swaps which left control is visible.
     */
    public void setCanback(boolean canback) {
        this.canBack = canback;
        refreshButtons();
    }

    @Override
    public void setLeftVisible(String leftTitle, boolean showBackButton) {
        // An empty or null leftTitle keeps the current title, while showBackButton always replaces
        // canBack.
        if (!TextUtils.isEmpty(leftTitle)) {
            titleText.setText(leftTitle);
        }
        this.canBack = showBackButton;
        refreshButtons();
    }

    /**
     * This does not refresh visibility. The listener only runs while the back arrow is shown, and
     * that still depends on canBack.
     */
    public void setBackListener(View.OnClickListener backListener) {
        this.backListener = backListener;
    }

    // back arrow and close button are mutually exclusive
    private void refreshButtons() {
        // Visibility depends only on canBack: true shows the back arrow and false shows close.
        // Both use GONE, so the hidden control takes no space.
        backContainer.setVisibility(canBack ? View.VISIBLE : View.GONE);
        closeContainer.setVisibility(canBack ? View.GONE : View.VISIBLE);
    }
}
