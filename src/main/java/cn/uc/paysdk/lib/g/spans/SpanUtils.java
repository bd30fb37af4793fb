/*
 * Builds styled text by joining StyledText pieces into one SpannableStringBuilder. Each piece's
 * CharacterStyle spans are then applied to that piece's own range, and the three factory methods
 * create those spans.
 */
package cn.uc.paysdk.lib.g.spans;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class SpanUtils {
	public static SpannableStringBuilder concat(StyledText... params) {
		String s = "";
		for (int i = 0; i < params.length; i++) {
			s += params[i].text;
		}
		SpannableStringBuilder sb = new SpannableStringBuilder(s);
		
		// j is the running end offset. For pieces "ab" and "cde", the spans land on [0,2) and
		// [2,5). The exclusive flags keep text inserted at a boundary outside the span.
		for (int i=0,j=0;i<params.length;i++) {
			int start = j;
			j+=params[i].text.length();
			for (int k=0;k<params[i].spans.length;k++) {
				// A span object holds only one range in a Spannable, so an instance reused in two
				// pieces ends up on the later piece only.
				sb.setSpan(params[i].spans[k], start, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		
		return sb;
	}
	
	// foregroundColor(Color.RED)
	public static CharacterStyle foregroundColor(int color) {
		return new ForegroundColorSpan(color);
	}
	
	// absoluteSize(20)
	public static CharacterStyle absoluteSize(int fontSize) {
		return new AbsoluteSizeSpan(fontSize);
	}
	
	// styleSpan(Typeface.BOLD)
	public static CharacterStyle styleSpan(int typeface) {
		return new StyleSpan(typeface);
	}
	
	/**
	 * text: text
	 * spans: CharacterStyles applied to the text
	 *
	 */
	public static class StyledText {
		public String text;
		public CharacterStyle[] spans;
	}
}
