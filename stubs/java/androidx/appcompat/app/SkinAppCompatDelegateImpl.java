// Stand-in for skin-support's appcompat delegate (skin-support-appcompat, class in androidx.appcompat.app because
// it extends the package-private AppCompatDelegateImpl), not served by the registry. An activity's AppCompat
// delegate that creates views through the app's SkinLayoutInflaters first, remembers the colour and drawable
// resources of every inflated view (background, text colour, hint colour, image), and when the skin changes
// re-skins them: SkinCompatSupportable views through their own applySkin, the others from those resources, and
// the activity itself when it is SkinCompatSupportable.
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import skin.support.SkinCompatManager;
import skin.support.app.SkinLayoutInflater;
import skin.support.content.res.SkinCompatResources;
import skin.support.content.res.SkinCompatVectorResources;
import skin.support.widget.SkinCompatHelper;
import skin.support.widget.SkinCompatSupportable;

public class SkinAppCompatDelegateImpl extends AppCompatDelegateImpl implements SkinCompatManager.SkinObserver {
    /**
     * Each activity's delegate for the activity's whole life, work that runs after onDestroy included (a second one
     * would install itself into the same window again). Held weakly: the activity's window holds its delegate.
     */
    private static final Map<Activity, WeakReference<SkinAppCompatDelegateImpl>> delegates = new WeakHashMap<>();
    private static final String[] PREFIXES = {"android.widget.", "android.view.", "android.webkit."};
    private static final int[] ATTRS = {android.R.attr.background, android.R.attr.textColor,
            android.R.attr.textColorHint, android.R.attr.src};

    private final WeakReference<Activity> activity;
    private final List<SkinnedView> views = new ArrayList<>();

    /** A view inflated by this activity with the resources its skin depends on. */
    private static final class SkinnedView {
        final WeakReference<View> view;
        final int[] resIds;

        SkinnedView(View view, int[] resIds) {
            this.view = new WeakReference<>(view);
            this.resIds = resIds;
        }
    }

    private SkinAppCompatDelegateImpl(Activity activity, AppCompatCallback callback) {
        super(activity, callback);
        this.activity = new WeakReference<>(activity);
        SkinCompatManager.getInstance().addObserver(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Activity a = activity.get();
        if (a != null) SkinCompatManager.init(a);
        super.onCreate(savedInstanceState);
    }

    /** The one delegate of this activity. */
    public static AppCompatDelegate get(Activity activity, AppCompatCallback callback) {
        WeakReference<SkinAppCompatDelegateImpl> held = delegates.get(activity);
        SkinAppCompatDelegateImpl delegate = held == null ? null : held.get();
        if (delegate == null) {
            delegate = new SkinAppCompatDelegateImpl(activity, callback);
            delegates.put(activity, new WeakReference<>(delegate));
        }
        return delegate;
    }

    @Override
    public View createView(View parent, String name, @NonNull Context context, @NonNull AttributeSet attrs) {
        View view = null;
        for (SkinLayoutInflater inflater : SkinCompatManager.getInstance().getInflaters()) {
            view = inflater.createView(context, name, attrs);
            if (view != null) break;
        }
        if (view == null) view = super.createView(parent, name, context, attrs);
        if (view == null) view = createPlainView(name, context, attrs);
        if (view != null) track(view, context, attrs);
        return view;
    }

    /**
     * Views AppCompat leaves to the LayoutInflater are made here, so their resources can be remembered; fragments
     * stay with the activity's own factory.
     */
    private static View createPlainView(String name, Context context, AttributeSet attrs) {
        if (name.equals("fragment") || name.equals("androidx.fragment.app.FragmentContainerView")) return null;
        LayoutInflater inflater = LayoutInflater.from(context);
        try {
            if (name.indexOf('.') >= 0) return inflater.createView(context, name, null, attrs);
            for (String prefix : PREFIXES) {
                try {
                    return inflater.createView(context, name, prefix, attrs);
                } catch (ClassNotFoundException ignored) {
                }
            }
        } catch (ClassNotFoundException | InflateException ignored) {
        }
        return null;
    }

    private void track(View view, Context context, AttributeSet attrs) {
        if (view instanceof SkinCompatSupportable) {
            views.add(new SkinnedView(view, null));
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        int[] ids = new int[ATTRS.length];
        boolean any = false;
        try {
            for (int i = 0; i < ids.length; i++) {
                ids[i] = SkinCompatHelper.checkResourceId(a.getResourceId(i, 0));
                any |= ids[i] != 0;
            }
        } finally {
            a.recycle();
        }
        if (!any) return;
        views.add(new SkinnedView(view, ids));
        applySkin(view, ids);
    }

    private static void applySkin(View view, int[] ids) {
        Context context = view.getContext();
        if (ids[0] != 0) {
            Drawable background = SkinCompatVectorResources.getDrawableCompat(context, ids[0]);
            int l = view.getPaddingLeft(), t = view.getPaddingTop(), r = view.getPaddingRight(), b = view.getPaddingBottom();
            view.setBackground(background);
            view.setPadding(l, t, r, b);
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (ids[1] != 0) text.setTextColor(SkinCompatResources.getColorStateList(context, ids[1]));
            if (ids[2] != 0) text.setHintTextColor(SkinCompatResources.getColorStateList(context, ids[2]));
        }
        if (view instanceof ImageView && ids[3] != 0) {
            ((ImageView) view).setImageDrawable(SkinCompatVectorResources.getDrawableCompat(context, ids[3]));
        }
    }

    @Override
    public void updateSkin() {
        for (Iterator<SkinnedView> it = views.iterator(); it.hasNext(); ) {
            SkinnedView skinned = it.next();
            View view = skinned.view.get();
            if (view == null) {
                it.remove();
            } else if (skinned.resIds == null) {
                ((SkinCompatSupportable) view).applySkin();
            } else {
                applySkin(view, skinned.resIds);
            }
        }
        Activity a = activity.get();
        if (a instanceof SkinCompatSupportable) ((SkinCompatSupportable) a).applySkin();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SkinCompatManager.getInstance().deleteObserver(this);
        views.clear();
    }
}
