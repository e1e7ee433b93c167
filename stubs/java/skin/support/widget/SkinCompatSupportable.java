// Stand-in for skin-support (skin.support.widget), not served by the registry: a view or screen that reloads its
// colours and drawables when the skin changes.
package skin.support.widget;

public interface SkinCompatSupportable {
    void applySkin();
}
