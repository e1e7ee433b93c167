// Stand-in for skin-support (skin.support.app), not served by the registry: an app-registered factory that may
// create a skinnable view for a layout tag (null: not this one).
package skin.support.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

public interface SkinLayoutInflater {
    View createView(@NonNull Context context, String name, @NonNull AttributeSet attrs);
}
