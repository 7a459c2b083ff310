/*
 * Masks any text field with stars. The transformation reports the source's length but returns '*'
 * at every index, so each typed character appears as one star while the field keeps its real text.
 */
package com.rensanix.loong.module.mine.helper;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 *@Description:
 * 普通输入框添加星号
 */
public class MaskedPasswordMethod extends PasswordTransformationMethod{

    public MaskedPasswordMethod() {
        super();
    }
    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        return new MaskedSequence(source);
    }
    private class MaskedSequence implements CharSequence {
        /**
         * Holds the source by reference, so length follows later edits to it.
         */
        private CharSequence text;

        public MaskedSequence(CharSequence text) {
            this.text = text;
        }

        @Override
        public char charAt(int index) {
            return '*';
        }

        @Override
        public int length() {
            return text.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Delegates to the source, returning its real characters rather than stars.
            return text.subSequence(start,end);
        }
    }
}
