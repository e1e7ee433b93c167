/*
 * Binds a keyboard to an EditText: gaining focus attaches it, losing focus hides it, and a click
 * re-shows it once attached or attaches it first.
 */
package com.torvenia.zjs.ui.view.identitykeyboard;

import android.view.View;
import android.widget.EditText;

public class KeyboardUtils {
    public static void bindKeyboard(final BaseKeyboard keyboard, final EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    keyboard.attachTo(editText);
                } else {
                    keyboard.hideKeyboard();
                }
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // shown becomes true on the first attachTo and hideKeyboard leaves it set, so
                // later clicks only make the view visible again.
                if(keyboard.shown) {
                    keyboard.showKeyboard();
                } else {
                    keyboard.attachTo(editText);
                }
            }
        });
    }
}
