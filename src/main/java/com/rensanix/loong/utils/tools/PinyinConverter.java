package com.rensanix.loong.utils.tools;

import android.icu.text.Transliterator;

/**
 * Han characters to toneless pinyin through the platform's ICU transliterator, e.g. "中国" gives
 * "zhong guo". Other text passes through, with accents dropped. The transliterator is public API
 * from Android 10 (API 29).
 */
public class PinyinConverter {
    private static PinyinConverter instance;
    private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

    public static synchronized PinyinConverter getInstance() {
        if (instance == null) {
            instance = new PinyinConverter();
        }
        return instance;
    }

    /**
     * Syllables are separated by spaces; null gives "".
     */
    public String toPinyin(String text) {
        if (text == null) {
            return "";
        }
        return transliterator.transliterate(text);
    }
}
