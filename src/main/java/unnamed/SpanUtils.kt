package unnamed

import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.widget.TextView

/**
 * Spans on parts of a text: tappable links and coloured words.
 */
object SpanUtils {

    /**
     * Makes the first occurrence of each texts[index] in str tappable with spans[index] and puts
     * the result in tv. Empty texts and texts not found in str are skipped.
     */
    @JvmStatic
    fun setClickableSpans(tv: TextView, str: String, texts: List<String>, spans: List<ClickableSpan>) {
        val style = SpannableString(str)
        texts.forEachIndexed { index, text ->
            val start = str.indexOf(text)
            if (!TextUtils.isEmpty(text) && start >= 0 && index < spans.size) {
                style.setSpan(spans[index], start, start + text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        tv.text = style
        // Spans only react to taps through LinkMovementMethod.
        tv.movementMethod = LinkMovementMethod.getInstance()
    }

    /** full with the first occurrence of part drawn in color. */
    @JvmStatic
    fun highlight(full: String, part: String, color: Int): CharSequence {
        val style = SpannableString(full)
        val start = full.indexOf(part)
        if (!TextUtils.isEmpty(part) && start >= 0) {
            style.setSpan(ForegroundColorSpan(color), start, start + part.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return style
    }
}
