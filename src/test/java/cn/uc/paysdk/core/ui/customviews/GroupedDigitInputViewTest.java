/*
 * Types a card number into GroupedDigitInputView one character at a time at the cursor, as a
 * keyboard would. It checks that non-digits are dropped, digits stop at the limit of 16 set by
 * setMaxInputNum, and a space follows every fourth digit.
 */
package cn.uc.paysdk.core.ui.customviews;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GroupedDigitInputViewTest {

	@Test
	public void cardNumberIsGroupedByFourAsItIsTyped() {
		GroupedDigitInputView view = new GroupedDigitInputView(RuntimeEnvironment.getApplication());
		view.setMaxInputNum(16);
		EditText edit = view.getEditText();
		for (char c : "6222a0212-345678901".toCharArray()) { // what is not a digit is dropped
			edit.getText().insert(edit.getSelectionEnd(), String.valueOf(c));
		}
		// Seventeen digits are typed; the seventeenth, "1", is refused at the limit of 16.
		assertEquals("6222 0212 3456 7890", edit.getText().toString());
		edit.getText().delete(edit.length() - 1, edit.length());
		// Deleting the last digit also leaves no trailing space after "789".
		assertEquals("6222 0212 3456 789", edit.getText().toString());
	}
}
