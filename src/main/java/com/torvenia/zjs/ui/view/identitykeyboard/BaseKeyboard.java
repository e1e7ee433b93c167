/*
 * Drives an in-app numeric keyboard for an EditText. initKeyboard loads the key layout from an XML
 * resource and finds the MyKeyBoardView with id keyboard_view in the activity, and it must run
 * before attachTo. attachTo binds the field, suppresses the system soft keyboard and, through
 * setupKeyboard, installs the keys (optionally with shuffled digit labels) and the key listener.
 * Key presses edit the field's text at the cursor, while the delete, cancel and done codes delete
 * a character or hide the view and notify cancelListener or okListener.
 */
package com.torvenia.zjs.ui.view.identitykeyboard;

import android.app.Activity;
import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.torvenia.zjs.R;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class BaseKeyboard {
    /**
     * Null until attachTo; onKey reads it on every press.
     */
    public EditText editText;
    // 键盘隐藏动画
    public TranslateAnimation slideOutAnimation;
    // 数字键盘布局
    public MyKeyBoardView keyboardView;
    // 将键盘布局转为键盘内容
    public Keyboard keyboard;
    // 数字键盘展示的状态
    public boolean shown;
    public onCancelClick cancelListener;
    public OnOkClick okListener = null;

    // 记录是否打乱数字
    public boolean shuffleKeys;

    public Activity activity;
    public int layoutId;

    public interface onCancelClick {
        void onCancel();
    }
    public interface OnOkClick {
        void onOk();
    }

    public final KeyboardView.OnKeyboardActionListener keyActionListener  = new KeyboardView.OnKeyboardActionListener() {
        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = editText.getText();
            int start = editText.getSelectionStart();
            // -5, -3 and -4 are Keyboard.KEYCODE_DELETE, KEYCODE_CANCEL and KEYCODE_DONE.
            if (primaryCode == -5) {    // del code
                if (editable != null && editable.length() > 0) {
                    // Removes the character before the cursor; with the cursor at 0 nothing
                    // happens.
                    if (start > 0) {
                        editable.delete(start - 1, start);
                    }
                }
            } else if (primaryCode == -3) { // cancel code
                hideKeyboard();
                if(cancelListener != null) {
                    cancelListener.onCancel();
                }
            } else if (primaryCode == -4) { // ok code
                hideKeyboard();
                if(okListener != null) {
                    okListener.onOk();
                }
            } else {    // other num code
                // Any other code is inserted as one character at the cursor, e.g. 48 inserts "0".
                editable.insert(start, Character.toString((char) primaryCode));
            }
        }

        // The remaining callbacks are required by the interface and do nothing.
        @Override
        public void swipeDown() {

        }

        @Override
        public void swipeLeft() {

        }

        @Override
        public void swipeRight() {

        }

        @Override
        public void swipeUp() {

        }

        @Override
        public void onPress(int primaryCode) {

        }

        @Override
        public void onRelease(int primaryCode) {

        }

        @Override
        public void onText(CharSequence text) {

        }
    };

    public static EditText getEditText(BaseKeyboard keyboard) {
        return keyboard.editText;
    }

    public static onCancelClick getCancelListener(BaseKeyboard keyboard) {
        return keyboard.cancelListener;
    }

    public static OnOkClick getOkListener(BaseKeyboard keyboard) {
        return keyboard.okListener;
    }

    /**
     * 打乱键盘上数字顺序
     */
    public final void shuffleKeyLabels() {
        List<Keyboard.Key> tempKeys = keyboard.getKeys();
        List<Keyboard.Key> originalKeys = new ArrayList<>();
        for (int i = 0; i < tempKeys.size(); i++) {
            // Collects only keys whose label passes isDigitString, so action keys keep their
            // places.
            if (tempKeys.get(i).label != null && isDigitString(tempKeys.get(i).label.toString())) {
                originalKeys.add(tempKeys.get(i));
            }
        }
        int len = originalKeys.size();
        List<KeyModel> modelList = new ArrayList<>();
        LinkedList<KeyModel> temp = new LinkedList<>();
        for (int n = 0; n < len; n++) {
            // Model n gets code 48 + n, the character code of the digit, matching its label "n".
            temp.add(new KeyModel(48 + n, "" + n));
        }

        Random random = new Random();
        for (int i = 0; i < len; i++) {
            // Picks from the remaining models and removes the pick, so each of the len labels is
            // used once; with 10 keys the picks come from 10, 9, … 1 candidates.
            int rm = random.nextInt(len - i);
            modelList.add(new KeyModel(temp.get(rm).getCode(), temp.get(rm).getLabel()));
            temp.remove(rm);
        }

        for (int i = 0; i < originalKeys.size(); i++) {
            originalKeys.get(i).label = modelList.get(i).getLabel();
            // Updating codes[0] as well keeps the inserted character matching the shown label.
            originalKeys.get(i).codes[0] = modelList.get(i).getCode();
        }
        // Reassigning the keyboard makes the view redraw the new labels.
        keyboardView.setKeyboard(keyboard);
    }

    public void showKeyboard() {
        int visibility = keyboardView.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            keyboardView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the keyboard and view only if initKeyboard did not, then enables the view, turns off
     * key previews, shows it and registers keyActionListener.
     */
    public final void setupKeyboard() {
        if (keyboard == null) {
            keyboard = new Keyboard(activity, layoutId);
        }
        if (keyboardView == null) {
            this.keyboardView = (MyKeyBoardView) activity.findViewById(R.id.keyboard_view);
        }
        if (shuffleKeys) { // 若打乱键盘顺序
            shuffleKeyLabels();
        } else {
            keyboardView.setKeyboard(keyboard);
        }
        // 设置numberKeyBoardView可以使用
        keyboardView.setKeyboard(keyboard);
        keyboardView.setEnabled(true);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setVisibility(View.VISIBLE);
        // 注册数字键盘敲击监听事件
        keyboardView.setOnKeyboardActionListener(keyActionListener);
    }

    /**
     * Needs an activity whose layout has a MyKeyBoardView with id keyboard_view; the cast fails
     * for any other view type.
     */
    public void initKeyboard(Activity activity, int layoutId) {
        this.activity = activity;
        this.layoutId = layoutId;
        this.shown = false;
        keyboard = new Keyboard(this.activity, layoutId);
        keyboardView = (MyKeyBoardView) this.activity.findViewById(R.id.keyboard_view);
        initSlideAnimation();
    }

    /**
     * 初始化动画，主要用户键盘隐藏的动画效果
     */
    public final void initSlideAnimation() {
        // Moves the view down by its own full height, from a Y delta of 0 to 1.0, over 200 ms.
        slideOutAnimation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
                0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        slideOutAnimation.setDuration(200);
    }

    /**
     * Checks visibility only, unlike shown, which stays true after hideKeyboard.
     */
    public boolean isShowing() {
        return keyboardView.getVisibility() == View.VISIBLE;
    }

    //EditText绑定键盘
    public void attachTo(EditText editText) {
        this.editText = editText;
        // 将EditText的软键盘禁用
        disableSystemInput(activity.getApplicationContext(), this.editText);
        setupKeyboard();
        // Read by KeyboardUtils' click handler to choose between showing the view and rebinding.
        shown = true;
    }

    /**
     * 禁用 EditText的系统输入法
     * @param context 上下文
     * @param editText EditText
     */
    public static void disableSystemInput(Context context, EditText editText) {
        // A reflection failure is only printed, and the system soft keyboard may then still appear
        // on focus.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            try {
                Method method = EditText.class.getMethod(
                        "setShowSoftInputOnFocus", boolean.class);
                method.setAccessible(true);//找到私有的隐藏方法
                method.invoke(editText, false);//执行方法
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // TYPE_NULL stops the field from requesting a soft keyboard on older platforms.
            editText.setInputType(InputType.TYPE_NULL);
        }
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {//强制关闭软键盘
            // Closes any soft keyboard already open for the field's window.
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }

    public final boolean isDigitString(String s) {
        // True for any non-empty substring of "0123456789": "7" and "345" pass, while "" and "31"
        // fail.
        return "0123456789".contains(s) && !s.equals("");
    }

    /**
     * Does not change shown, so a later click only makes the view visible again.
     */
    public void hideKeyboard() {
        if (keyboardView.getVisibility() == View.VISIBLE) {
            //设置动画播放
            keyboardView.startAnimation(slideOutAnimation);
            keyboardView.setVisibility(View.GONE);
        }
    }
}
