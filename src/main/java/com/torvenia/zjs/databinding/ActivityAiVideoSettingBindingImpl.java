/*
 * Binds the AI video settings screen from three variables: a mode, a callback and a ratio. Each
 * setter marks a bit in mDirtyFlags and requests a rebind. executeBindings then works out which of
 * two speaker views and four template views should be selected and passes that to
 * bindViewSelected. Clicks on those six views go through numbered OnClickListener instances into
 * onViewClick, which forwards them to whatever callback is current at that moment. The constructor
 * maps the inflated views, creates the listeners and calls invalidateAll, so the first pass sets
 * every view.
 */
package com.torvenia.zjs.databinding;

import android.util.SparseIntArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.common.R;
import com.torvenia.zjs.generated.callback.OnClickListener;

public class ActivityAiVideoSettingBindingImpl extends ActivityAiVideoSettingBinding implements OnClickListener.Listener {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps the layout ids of views that have no binding expressions to slots 8 to 15 of the
     * bindings array. Slots 0 to 7 hold the root LinearLayout, the FrameLayout and six TextViews,
     * so mapBindings is asked for 16 slots.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.layout_loading, 8);
        sViewsWithIds.put(org.quaterel.cfda.R.id.top_layout, 9);
        sViewsWithIds.put(2131363240, 10);
        sViewsWithIds.put(com.banner.R.id.action_bar_title, 11);
        sViewsWithIds.put(com.torvenia.zjs.R.id.ugc_ai_create, 12);
        sViewsWithIds.put(com.torvenia.zjs.R.id.speaker_title, 13);
        sViewsWithIds.put(org.fenlaro.mobile.lib.fm.R.id.line, 14);
        sViewsWithIds.put(com.torvenia.zjs.R.id.temp_title, 15);
    }

    /**
     * Each listener carries the source id that onViewClick switches on. executeBindings attaches
     * id 1 to speakerTwo, id 2 to speakerOne, and ids 3 to 6 to templateOne, templateTwo,
     * templateThree and templateFour.
     */
    @Nullable
    public final android.view.View.OnClickListener mCallback6;
    @Nullable
    public final android.view.View.OnClickListener mCallback4;
    @Nullable
    public final android.view.View.OnClickListener mCallback2;
    @Nullable
    public final android.view.View.OnClickListener mCallback5;
    @Nullable
    public final android.view.View.OnClickListener mCallback3;
    @Nullable
    public final android.view.View.OnClickListener mCallback1;

    /**
     * Starts with every bit set, but the constructor's invalidateAll narrows it to 0x8, the flag
     * that asks for a full first pass.
     */
    public long mDirtyFlags = -1L;
    @NonNull
    public final android.widget.LinearLayout mboundView0;
    @NonNull
    public final android.widget.FrameLayout mboundView1;

    public ActivityAiVideoSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    public ActivityAiVideoSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, android.view.View root,  Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[11]
            , (android.view.View) bindings[8]
            , (android.view.View) bindings[14]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (android.widget.TextView) bindings[12]
            );
        // Tags on the mapped views are cleared once they have been read into fields. setRootTag
        // then marks the root with this binding.
        this.speakerOne.setTag(null);
        this.speakerTwo.setTag(null);
        this.templateOne.setTag(null);
        this.templateFour.setTag(null);
        this.templateTwo.setTag(null);
        this.templateThree.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.FrameLayout) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        // listeners
        mCallback6 = new OnClickListener(this, 6);
        mCallback4 = new OnClickListener(this, 4);
        mCallback2 = new OnClickListener(this, 2);
        mCallback5 = new OnClickListener(this, 5);
        mCallback3 = new OnClickListener(this, 3);
        mCallback1 = new OnClickListener(this, 1);
        // Called after the listeners exist, so the first pass, driven by flag 0x8, can attach
        // them.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 0x8 and none of the three variable flags. Both the mode mask 0x9
                // and the ratio mask 0xc include 0x8, so this one flag recomputes every selected
                // state and also attaches the listeners.
                mDirtyFlags = 8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any remaining flag counts as pending, including a lone 0x2 from setCallback, which
            // changes no view.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true only for the three ids below and routes the untyped value to the matching
        // setter. A value of the wrong type throws ClassCastException at the cast; any other id
        // changes nothing and returns false.
        boolean variableSet = true;
        if (17 == variableId) {
            setMode((java.lang.Integer) variable);
        }
        else if (12 == variableId) {
            setCallback((com.torvenia.zjs.ugc.ui.publish.AIVideoSettingActivity.Callback) variable);
        }
        else if (34 == variableId) {
            setRatio((java.lang.Integer) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setMode(@Nullable java.lang.Integer Mode) {
        this.mMode = Mode;
        synchronized(this) {
            // Each setter stores the value first, then ORs its flag under the lock, notifies
            // observers of the property and requests a rebind, so the next executeBindings reads
            // the new value.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(17);
        super.requestRebind();
    }
    @Override
    public void setCallback(@Nullable com.torvenia.zjs.ugc.ui.publish.AIVideoSettingActivity.Callback Callback) {
        this.mCallback = Callback;
        synchronized(this) {
            // Flag 0x2 is in neither mask that executeBindings checks. onViewClick reads mCallback
            // at click time, so a new callback takes effect without any view update.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(12);
        super.requestRebind();
    }
    @Override
    public void setRatio(@Nullable java.lang.Integer Ratio) {
        this.mRatio = Ratio;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(34);
        super.requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Snapshots and clears the flags under the lock. A setter that runs after this point sets
        // its flag again and is handled by the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.Integer mode = mMode;
        com.torvenia.zjs.ugc.ui.publish.AIVideoSettingActivity.Callback callback = mCallback;
        java.lang.Integer ratio = mRatio;

        boolean modeEqAuto = false;
        boolean modeEqOneMinVideo = false;
        boolean modeGetEqSdk = false;
        boolean modeEqCustomer = false;
        boolean ratioGetE1v1 = false;
        boolean ratioGetE169 = false;
        if ((dirtyFlags & 0x9L) != 0) {



                // safeUnbox turns a null mode into 0. A null or unmatched mode, such as 0 or 5,
                // therefore passes false for all four templates; mode 3 passes true only for
                // templateThree.
                modeEqAuto = ((androidx.databinding.ViewDataBinding.safeUnbox(mode)) == (2));
                modeEqOneMinVideo = ((androidx.databinding.ViewDataBinding.safeUnbox(mode)) == (4));
                modeGetEqSdk = ((androidx.databinding.ViewDataBinding.safeUnbox(mode)) == (1));
                modeEqCustomer = ((androidx.databinding.ViewDataBinding.safeUnbox(mode)) == (3));
        }
        if ((dirtyFlags & 0xcL) != 0) {



                // Speaker selection follows the ratio value: ratio 1 passes true for speakerOne,
                // ratio 2 passes true for speakerTwo, and a null ratio (unboxed to 0) passes false
                // for both.
                ratioGetE1v1 = ((androidx.databinding.ViewDataBinding.safeUnbox(ratio)) == (2));
                ratioGetE169 = ((androidx.databinding.ViewDataBinding.safeUnbox(ratio)) == (1));
        }
        // batch finished
        if ((dirtyFlags & 0x8L) != 0) {

            // Listeners are attached only on a full pass, under flag 0x8, because the listener
            // fields are final and never change after construction.
            this.speakerOne.setOnClickListener(mCallback2);
            this.speakerTwo.setOnClickListener(mCallback1);
            this.templateOne.setOnClickListener(mCallback3);
            this.templateFour.setOnClickListener(mCallback6);
            this.templateTwo.setOnClickListener(mCallback4);
            this.templateThree.setOnClickListener(mCallback5);
        }
        if ((dirtyFlags & 0xcL) != 0) {

            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindViewSelected(this.speakerOne, ratioGetE169);
            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindViewSelected(this.speakerTwo, ratioGetE1v1);
        }
        if ((dirtyFlags & 0x9L) != 0) {

            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindViewSelected(this.templateOne, modeGetEqSdk);
            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindViewSelected(this.templateFour, modeEqOneMinVideo);
            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindViewSelected(this.templateTwo, modeEqAuto);
            com.torvenia.common.utils.databinding.CommonDataBindingAdapterKt.bindViewSelected(this.templateThree, modeEqCustomer);
        }
    }
    // callbacks
    @Override
    public final void onViewClick(int sourceId , android.view.View callbackArg_0) {
        // callback != null
        boolean callbackJavaLangObjectNull = false;
        com.torvenia.zjs.ugc.ui.publish.AIVideoSettingActivity.Callback callback = mCallback;



        // sourceId is the number the listener was built with. A null callback makes every click a
        // no-op, and ids outside 1 to 6 match no case.
        switch(sourceId) {
            // Source 1 is speakerTwo's listener, so it reports speaker 2; source 2, from
            // speakerOne, reports speaker 1.
            case 1: {
                // callback.onSpeakerSelected(2)
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {



                    callback.onSpeakerSelected(2);
                }
                break;
            }
            case 2: {
                // callback.onSpeakerSelected(1)
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {



                    callback.onSpeakerSelected(1);
                }
                break;
            }
            // Sources 3 to 6 belong to templateOne through templateFour and report templates 1 to
            // 4 in that order.
            case 3: {
                // callback.onTemplateSelected(1)
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {



                    callback.onTemplateSelected(1);
                }
                break;
            }
            case 4: {
                // callback.onTemplateSelected(2)
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {



                    callback.onTemplateSelected(2);
                }
                break;
            }
            case 5: {
                // callback.onTemplateSelected(3)
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {



                    callback.onTemplateSelected(3);
                }
                break;
            }
            case 6: {
                // callback.onTemplateSelected(4)
                callbackJavaLangObjectNull = (callback) != (null);
                if (callbackJavaLangObjectNull) {



                    callback.onTemplateSelected(4);
                }
                break;
            }
        }
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The constructor passes a local field count of 0, so no observable fields are watched and
        // there is never a field change to handle.
        return false;
    }

    /* flag mapping
        flag 0 (0x1L): mode
        flag 1 (0x2L): callback
        flag 2 (0x4L): ratio
        flag 3 (0x8L): null
    flag mapping end*/
}
