/*
 * Lays out one row with a fixed-width title on the left and a single-line digit field after it,
 * and regroups the typed text every time it changes. The view listens to its own EditText.
 * afterTextChanged rebuilds the text with TextFormatter using a group size of 4 and a space,
 * writes it back, and puts the cursor back. setMaxInputNum must run before typing starts, because
 * it sets the limits that the regrouping and the cursor clamp use.
 */
package cn.uc.paysdk.core.ui.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.uc.paysdk.core.ui.utils.DimenUtil;
import cn.uc.paysdk.core.ui.utils.TextFormatter;

/**
 * 组合输入控件
 * 
 */
public class GroupedDigitInputView extends FrameLayout implements TextWatcher {

	private static final String TAG = "CustomEditTextView";
	//自动插分隔符长度
	private static final int GROUP_SIZE = 4;
	/**
	 * Height in scaled pixels of the row that holds both the title and the input field.
	 */
	public static final int ROW_HEIGHT = DimenUtil.scaleSize(140);
    public static final int LABEL_TEXT_SIZE = DimenUtil.scaleSize(30);
	
	private EditText inputView;
	private TextView titleView;
	
	private String title;
	private String hint;
	
	/**
	 * Length of the text that was last written back by afterTextChanged. The setText call there
	 * fires the listener again, and this value lets that second pass stop instead of regrouping
	 * without end.
	 */
	private int formattedLength = 0;
	/**
	 * Upper bound on the formatted length, counting separators. It stays 0 until setMaxInputNum is
	 * called.
	 */
	private int maxLength = 0;
	private int separatorCount = 0;
	
	public GroupedDigitInputView(Context context) {
		super(context);
		buildLayout(context);
	}

	private void buildLayout(Context context){
		
		FrameLayout mTextInputParentLayout = new FrameLayout(context);
		// The row is pinned to the top of this view at the fixed ROW_HEIGHT.
		FrameLayout.LayoutParams fparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,ROW_HEIGHT,Gravity.TOP);
		addView(mTextInputParentLayout, fparams);
		
		titleView = new TextView(context);
		titleView.setTextColor(0xff666666);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LABEL_TEXT_SIZE);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		
		int width = DimenUtil.scaleSize(100);
		FrameLayout.LayoutParams mTextViewParams =
				new FrameLayout.LayoutParams(width, LayoutParams.WRAP_CONTENT,Gravity.LEFT | Gravity.CENTER_VERTICAL);

		mTextInputParentLayout.addView(titleView, mTextViewParams);
		
		inputView = new EditText(context);
		inputView.setSingleLine();
		inputView.setBackgroundColor(0);
		inputView.setHintTextColor(0xffdddddd);
		inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LABEL_TEXT_SIZE);
		inputView.setTextColor(0xff000000);
		inputView.addTextChangedListener(this);
		// Limits key input to digits and the space character, so separators the user types
		// themselves are still accepted.
		inputView.setKeyListener(DigitsKeyListener.getInstance("0123456789 "));
		
		int inputWidth = DimenUtil.scaleSize(460);
		FrameLayout.LayoutParams cardlayout = new FrameLayout.LayoutParams(inputWidth,LayoutParams.WRAP_CONTENT,Gravity.CENTER_VERTICAL | Gravity.LEFT);
		// The left margin equals the title width, so the field starts right where the
		// 100-scaled-pixel title column ends.
		cardlayout.leftMargin = width;
		cardlayout.topMargin = DimenUtil.scaleSize(4);
		mTextInputParentLayout.addView(inputView, cardlayout);		
	}
	
	/**
     * 设置输入框提示语句
     * @param title
     * @param hint
     */
    public void setTitleAndHint(String title, String hint){
    	
    	// An empty or null argument keeps the value stored earlier, and both views are still
    	// refreshed with the stored values.
    	if(!TextUtils.isEmpty(title)){
    		this.title = title;
    	}
    	if(!TextUtils.isEmpty(hint)){
    		this.hint = hint;
    	}
    	
    	if(titleView != null){
    		titleView.setText(this.title);
    	}
    	if(inputView != null){
    		inputView.setHint(this.hint);
    	}
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
                              int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		
		int length = s.length();
		// This branch runs only when the length differs from the last formatted result, which
		// stops the recursion caused by setText below.
		if(formattedLength != length){
			// The limit passed here is the digit count without separators. For example,
			// setMaxInputNum(16) stores 4 and 20, so 16 is passed.
			String result = TextFormatter.insertSeparators(s.toString(), GROUP_SIZE, " ",maxLength - separatorCount);
			formattedLength = result.length();	
			int startSelection = inputView.getSelectionStart();
			// When the cursor is one step or less from the end, it jumps to the end so it lands
			// after any separator that was just inserted. For example, with text "1234 5" (length
			// 6) and the cursor at 5, the check 5+1 >= 6 moves it to 6.
			if(startSelection + 1 >= formattedLength){
				startSelection = formattedLength;
			}
			// Keeps the cursor no further than maxLength. If setMaxInputNum was never called, this
			// clamps the cursor to 0.
			if (startSelection > maxLength) {
				startSelection = maxLength;
			}
			inputView.setText(result);
			inputView.setSelection(startSelection);
		}
	}

	public void setMaxInputNum(int length){
		// Adds one separator slot for every full group of four. For example, 16 gives 4 separators
		// and a maxLength of 20, and 7 gives 1 and 8.
		separatorCount = length / GROUP_SIZE;
		maxLength = length + separatorCount;
	}
	
	public EditText getEditText(){
		return inputView;
	}
}
