/*
 * A BaseKeyboard loaded with the keyboard_identity key layout from construction.
 */
package com.torvenia.zjs.ui.view.identitykeyboard;

import android.app.Activity;

import com.torvenia.zjs.R;

public class KeyboardIdentity  extends BaseKeyboard {

    public KeyboardIdentity(Activity activity) {
        super();
        initKeyboard(activity, R.xml.keyboard_identity);
    }
}
