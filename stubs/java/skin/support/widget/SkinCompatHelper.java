// Stand-in for skin-support (skin.support.widget), not served by the registry: base of the helpers that keep a
// view's resource ids and reload them for the active skin.
package skin.support.widget;

public abstract class SkinCompatHelper {
    public static final int INVALID_ID = 0;

    /** The id itself when it names an app or library resource; INVALID_ID for none or a framework resource. */
    public static int checkResourceId(int resId) {
        return resId == INVALID_ID || (resId >>> 24) == 0x01 ? INVALID_ID : resId;
    }

    public abstract void applySkin();
}
