/*
 * Holds final references to the screen's views, passed once through the constructor, plus three
 * bound variables: mode, callback and ratio. Each variable has an abstract setter, so storing and
 * applying a value is left to a subclass. Each also has a getter that reads the protected field
 * directly and returns null until a value has been stored.
 */
package com.torvenia.zjs.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.ugc.ui.publish.AIVideoSettingActivity;

/**
 * The AI video settings screen: two speaker options, four template options and the create button.
 */
public abstract class ActivityAiVideoSettingBinding extends ViewDataBinding {
    @NonNull
    public final TextView actionBarTitle;
    @NonNull
    public final View layoutLoading;
    @NonNull
    public final View line;
    @NonNull
    public final ImageView back;
    @NonNull
    public final TextView speakerOne;
    @NonNull
    public final TextView speakerTitle;
    @NonNull
    public final TextView speakerTwo;
    @NonNull
    public final TextView templateFour;
    @NonNull
    public final TextView templateOne;
    @NonNull
    public final TextView templateThree;
    @NonNull
    public final TextView templateTwo;
    @NonNull
    public final TextView tempTitle;
    @NonNull
    public final ConstraintLayout topLayout;
    @NonNull
    public final TextView ugcAiCreate;
    @Bindable
    protected Integer mMode;
    @Bindable
    protected AIVideoSettingActivity.Callback mCallback;
    @Bindable
    protected Integer mRatio;

    /**
     * View arguments arrive in the order of the field list and are assigned one to one.
     * bindingComponent, root and localFieldCount go straight to ViewDataBinding.
     */
    protected ActivityAiVideoSettingBinding(Object bindingComponent, View root, int localFieldCount,
            TextView actionBarTitle, View layoutLoading, View line, ImageView back, TextView speakerOne,
            TextView speakerTitle, TextView speakerTwo, TextView templateFour, TextView templateOne,
            TextView templateThree, TextView templateTwo, TextView tempTitle, ConstraintLayout topLayout,
            TextView ugcAiCreate) {
        super(bindingComponent, root, localFieldCount);
        this.actionBarTitle = actionBarTitle;
        this.layoutLoading = layoutLoading;
        this.line = line;
        this.back = back;
        this.speakerOne = speakerOne;
        this.speakerTitle = speakerTitle;
        this.speakerTwo = speakerTwo;
        this.templateFour = templateFour;
        this.templateOne = templateOne;
        this.templateThree = templateThree;
        this.templateTwo = templateTwo;
        this.tempTitle = tempTitle;
        this.topLayout = topLayout;
        this.ugcAiCreate = ugcAiCreate;
    }

    public abstract void setMode(@Nullable Integer mode);

    /**
     * Returns the last mode stored by a subclass; reading it does not trigger any binding.
     */
    @Nullable
    public Integer getMode() {
        return mMode;
    }

    /**
     * The callback is only held here; nothing in this class calls it.
     */
    public abstract void setCallback(@Nullable AIVideoSettingActivity.Callback callback);

    @Nullable
    public AIVideoSettingActivity.Callback getCallback() {
        return mCallback;
    }

    public abstract void setRatio(@Nullable Integer ratio);

    @Nullable
    public Integer getRatio() {
        return mRatio;
    }
}
