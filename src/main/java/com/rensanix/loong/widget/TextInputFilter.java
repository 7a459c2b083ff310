package com.rensanix.loong.widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops emoji from typed or pasted text and keeps everything else, e.g. "ok👍" becomes "ok".
 * Emoji here are the pictograph, dingbat and symbol blocks (U+2600 to U+27BF, U+2B00 to U+2BFF,
 * U+1F000 to U+1FAFF), variation selector 16 (U+FE0F), the zero-width joiner (U+200D) and the tag
 * characters (U+E0020 to U+E007F).
 */
public class TextInputFilter implements InputFilter {

    /**
     * The callers pass their context; the filter itself needs none.
     */
    public TextInputFilter(Context context) {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        boolean dropped = false;
        int i = start;
        while (i < end) {
            int cp = Character.codePointAt(source, i);
            if (isEmoji(cp)) {
                dropped = true;
            } else {
                kept.appendCodePoint(cp);
            }
            i += Character.charCount(cp);
        }
        // null keeps the insertion as it is.
        return dropped ? kept.toString() : null;
    }

    static boolean isEmoji(int cp) {
        return (cp >= 0x2600 && cp <= 0x27BF)
                || (cp >= 0x2B00 && cp <= 0x2BFF)
                || (cp >= 0x1F000 && cp <= 0x1FAFF)
                || cp == 0xFE0F
                || cp == 0x200D
                || (cp >= 0xE0020 && cp <= 0xE007F);
    }
}
