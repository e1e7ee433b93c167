package com.torvenia.common.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 设置状态栏字体高亮模式的类，支持 MIUI、Flyme 以及 android 6.0+系统以上设置方法
 *
 * 使用样例：
 * <code>StatusBarUtil.applyDarkStatusBar(Activity);</code>
 */
public class StatusBarUtil {

    /**
     * 用于修改系统 status bar 字体颜色，仅4.4以上系统有效。
     *
     * @param window    要修改状态栏字体颜色的 window
     * @param light true 为字体更改为白色，false 为更改为黑色
     * @return 1:MIUUI 2:Flyme 3:android6.0
     */
    public static int applyDarkStatusBar(Window window, boolean light) {
        return light ? StatusBarUtil.applyLightStatusBar(window) : StatusBarUtil.applyDarkStatusBar(window);
    }

    /**
     * 用于修改系统 status bar 字体颜色，仅4.4以上系统有效。
     *
     * @param activity 要修改状态栏字体颜色的 activity
     * @return 1:MIUUI 2:Flyme 3:android6.0
     */
    public static int applyDarkStatusBar(Activity activity) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (StatusBarUtil.setSystemUiDark(activity.getWindow(), true)) {
                result = 3;
            }
            if (StatusBarUtil.setMiuiDarkIcon(activity.getWindow(), true)) {
                result = 1;
            } else if (StatusBarUtil.setMeizuDarkIcon(activity.getWindow(), true)) {
                result = 2;
            }
        }
        return result;
    }

    /**
     * 设置魅族手机的 status bar 字体颜色。
     *
     * @param window      status bar 所属的 Window 对象
     * @param dark 传入 true 则字体颜色为 黑色系 模式
     */
    public static boolean setMeizuDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (null != window) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (dark) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 设置miui系统的 status bar 字体颜色。
     *
     * @param window      status bar 所属的 Window 对象
     * @param dark 传入 true 则字体颜色为 黑色系 模式
     */
    public static boolean setMiuiDarkIcon(Window window, boolean dark) {
        boolean result = false;
        if (null != window) {
            Class<? extends Window> clazz = window.getClass();
            try {
                int darkModeFlag;
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (dark) {
                    //状态栏黑色字体
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
                } else {
                    //状态栏白色字体
                    extraFlagField.invoke(window, 0, darkModeFlag);
                }
                result = true;
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * 用于修改系统 status bar 字体颜色，仅4.4以上系统有效。
     *
     * @param activity 要修改状态栏字体颜色的 activity
     * @return 1:MIUUI 2:Flyme 3:android6.0
     */
    public static int applyLightStatusBar(Activity activity) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (StatusBarUtil.setSystemUiDark(activity.getWindow(), false)) {
                result = 3;
            }
            if (StatusBarUtil.setMiuiDarkIcon(activity.getWindow(), false)) {
                result = 1;
            } else if (StatusBarUtil.setMeizuDarkIcon(activity.getWindow(), false)) {
                result = 2;
            }
        }
        return result;
    }

    /**
     * 用于修改系统 status bar 字体颜色，仅4.4以上系统有效。
     *
     * @param window    要修改状态栏字体颜色的 window
     * @return 1:MIUUI 2:Flyme 3:android6.0
     */
    public static int applyDarkStatusBar(Window window) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (StatusBarUtil.setSystemUiDark(window, true)) {
                result = 3;
            }
            if (StatusBarUtil.setMiuiDarkIcon(window, true)) {
                result = 1;
            } else if (StatusBarUtil.setMeizuDarkIcon(window, true)) {
                result = 2;
            }
        }
        return result;
    }

    /**
     * 用于修改系统 status bar 字体颜色，仅4.4以上系统有效。
     *
     * @param window    要修改状态栏字体颜色的 window
     * @return 1:MIUUI 2:Flyme 3:android6.0
     */
    public static int applyLightStatusBar(Window window) {
        int result = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (StatusBarUtil.setSystemUiDark(window, false)) {
                result = 3;
            }
            if (StatusBarUtil.setMiuiDarkIcon(window, false)) {
                result = 1;
            } else if (StatusBarUtil.setMeizuDarkIcon(window, false)) {
                result = 2;
            }
        }
        return result;
    }

    /**
     * android 6.0及以上设置方法
     *
     * @param window    status bar 所属的 Window 对象
     * @param dark 传入 true 则字体颜色为 黑色系 模式，false为 白色系
     */
    public static boolean setSystemUiDark(Window window, boolean dark) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            int options;
            if (dark) {
                int SYSTEM_UI_FLAG_LIGHT_STATUS_BAR = 0x00002000;
                options = SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            } else {
                int SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN = 0x00000400;
                options = SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            }
            decorView.setSystemUiVisibility(options);
            result = true;
        }
        return result;
    }

    /**
     * 获取系统状态栏的高度
     */
    public static int getStatusBarHeight() {
        int result;
        int resourceId = Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = Resources.getSystem().getDimensionPixelSize(resourceId);
        } else {
            result = 0;
        }
        return result;
    }
}
