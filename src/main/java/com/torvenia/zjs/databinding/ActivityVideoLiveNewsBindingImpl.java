/*
 * Concrete binding for the live-news activity. mapBindings walks the inflated tree and fills a
 * 14-slot array, using sViewsWithIds to place views by resource id, and the constructor casts the
 * slots into the base class fields, wrapping each stub slot in a ViewStubProxy. mDirtyFlags
 * records pending work under the object's lock: invalidateAll sets it and asks for a rebind, and
 * executeBindings later clears it and forwards the pass to every stub that has been inflated.
 * setVariable accepts only variable id 32 and routes it to setNews.
 */
package com.torvenia.zjs.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.torvenia.zjs.model.VideoLiveNews;
import com.tencent.qcloud.ugckit.R;

public class ActivityVideoLiveNewsBindingImpl extends ActivityVideoLiveNewsBinding {

    /**
     * Null, so mapBindings handles no included-layout bindings for this layout.
     */
    @Nullable
    public static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view's resource id to its slot in the bindings array. Slots 0, 1 and 2 are absent
     * here; they are the three views whose tags the constructor clears.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.layout_bottom, 3);
        sViewsWithIds.put(R.id.rf_ratio, 4);
        sViewsWithIds.put(R.id.viewStub_preview, 5);
        sViewsWithIds.put(R.id.viewStub_replay, 13);
        sViewsWithIds.put(R.id.viewStub_live, 12);
        sViewsWithIds.put(R.id.viewStub_bottom_comment, 6);
        sViewsWithIds.put(R.id.viewStub_bottom_share, 7);
        sViewsWithIds.put(R.id.viewStub_bottom_gift, 8);
        sViewsWithIds.put(R.id.viewStub_bottom_message, 9);
        sViewsWithIds.put(org.quaterel.cfda.R.id.tab_layout, 10);
        sViewsWithIds.put(R.id.viewPager, 11);
    }
    @NonNull
    public final android.widget.RelativeLayout mboundView0;
    @NonNull
    public final android.widget.FrameLayout mboundView2;

    public ActivityVideoLiveNewsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array size, one slot for each index from 0 through 13 used below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    public ActivityVideoLiveNewsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // A local field count of 0 means no observable fields are watched, and onFieldChange
        // returns false for every call.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[1]
            , (com.torvenia.common.component.viewGroup.RatioFrameLayout) bindings[4]
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[5])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[12])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[13])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[6])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[7])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[8])
            , new androidx.databinding.ViewStubProxy((android.view.ViewStub) bindings[9])
            , (com.torvenia.zjs.ui.view.xtablayout.XTabLayout) bindings[10]
            , (androidx.viewpager.widget.ViewPager) bindings[11]
            );
        this.bottomLayout.setTag(null);
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.FrameLayout) bindings[2];
        this.mboundView2.setTag(null);
        // Registering this binding as the container lets each proxy link the binding it creates on
        // inflation back to this one.
        this.previewStub.setContainingBinding(this);
        this.liveStub.setContainingBinding(this);
        this.replayStub.setContainingBinding(this);
        this.commentStub.setContainingBinding(this);
        this.shareStub.setContainingBinding(this);
        this.giftStub.setContainingBinding(this);
        this.messageStub.setContainingBinding(this);
        setRootTag(root);
        // Replaces the all-ones initial flags with 0x2 and schedules the first binding pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This is an assignment rather than an OR; 0x2 is the only bit this binding writes
                // besides the initial value.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any id other than 32 returns false, so the caller can tell that this binding has no such
        // variable.
        if (32 == variableId) {
            setNews((VideoLiveNews) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setNews(@Nullable VideoLiveNews News) {
        this.mNews = News;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Flags are copied and cleared under the lock, so a change made while bindings run marks
        // fresh work rather than being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // getBinding stays null until the stub is inflated, and executeBindingsOn runs that child
        // binding's pending work. The same check repeats for each of the seven stubs.
        if (previewStub.getBinding() != null) {
            executeBindingsOn(previewStub.getBinding());
        }
        if (liveStub.getBinding() != null) {
            executeBindingsOn(liveStub.getBinding());
        }
        if (replayStub.getBinding() != null) {
            executeBindingsOn(replayStub.getBinding());
        }
        if (commentStub.getBinding() != null) {
            executeBindingsOn(commentStub.getBinding());
        }
        if (shareStub.getBinding() != null) {
            executeBindingsOn(shareStub.getBinding());
        }
        if (giftStub.getBinding() != null) {
            executeBindingsOn(giftStub.getBinding());
        }
        if (messageStub.getBinding() != null) {
            executeBindingsOn(messageStub.getBinding());
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
