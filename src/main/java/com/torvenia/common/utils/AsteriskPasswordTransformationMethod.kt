/*
 * Masks password text by showing maskChar at every position while keeping the source length.
 */
package com.torvenia.common.utils

import android.text.method.PasswordTransformationMethod
import android.view.View

class AsteriskPasswordTransformationMethod : PasswordTransformationMethod() {
    var maskChar: Char = '\u0000'

    override fun getTransformation(source: CharSequence, view: View): CharSequence {
        return PasswordCharSequence(source, maskChar)
    }

    private class PasswordCharSequence(private val mSource: CharSequence, private val maskChar: Char) : CharSequence {

        /**
         * Every index maps to maskChar, whatever the source character is.
         */
        override fun get(index: Int): Char = maskChar

        override val length: Int
            get() = mSource.length

        /**
         * Returns the unmasked source range, not masked characters.
         */
        override fun subSequence(startIndex: Int, endIndex: Int): CharSequence = mSource.subSequence(startIndex, endIndex)
    }
}
