/*
 * Turns emoticon codes inside text into inline images. CODES and ICONS are parallel arrays, so the
 * code at index i is drawn with the drawable at index i.
 */
package com.easemob.chatuidemo.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.elralio.travelvip.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情：把文字中的表情代码换成表情图片
 */
public class SmileUtils {

    private static final String[] CODES = {"[):]", "[:D]", "[;)]", "[:-o]", "[:p]", "[(H)]", "[:@]", "[:s]",
            "[:$]", "[:(]", "[:'(]", "[:|]"};
    private static final int[] ICONS = {R.drawable.ee_1, R.drawable.ee_2, R.drawable.ee_3, R.drawable.ee_4,
            R.drawable.ee_5, R.drawable.ee_6, R.drawable.ee_7, R.drawable.ee_8, R.drawable.ee_9, R.drawable.ee_10,
            R.drawable.ee_11, R.drawable.ee_12};

    private static final Spannable.Factory spannableFactory = Spannable.Factory.getInstance();

    /**
     * 文字中的每个表情代码变成图片；没有表情代码的文字原样返回
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // Null input is treated as empty text and gives an empty result.
        Spannable spannable = spannableFactory.newSpannable(text == null ? "" : text);
        for (int i = 0; i < CODES.length; i++) {
            // Pattern.quote makes brackets and punctuation match literally. For "hi [:D]", index 1
            // matches characters 3 to 7 and gets ee_2.
            Matcher matcher = Pattern.compile(Pattern.quote(CODES[i])).matcher(spannable);
            while (matcher.find()) {
                // Spans only overlay the text, so the string itself, codes included, stays
                // unchanged.
                spannable.setSpan(new ImageSpan(context, ICONS[i]), matcher.start(), matcher.end(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
