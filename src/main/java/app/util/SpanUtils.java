/*
 * Colors one range of a string and returns it as a SpannableString, or returns null for an empty
 * string or an invalid range.
 */
package app.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

/**
 * Text span.
 */
public class SpanUtils {

    public static SpannableString highlight(String keyword, int start, int end, int color) {
        // The range is start inclusive and end exclusive, so for "hello" the values 1 and 3 color
        // "el". Start equal to end, a negative start, or an end past the length all give null.
        if(TextUtils.isEmpty(keyword) || start < 0 || end > keyword.length() || start >= end) {
            return null;
        }

        SpannableString result = new SpannableString(keyword);
        // With an exclusive span, text later inserted at either edge of the range is not colored.
        result.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return result;
    }

}
