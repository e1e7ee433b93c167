/*
 * Turns the eight description-screen values into view state. Apart from setLiveEnded, which only
 * stores its value, each setter stores its value, ORs its own bit into mDirtyFlags under the lock,
 * notifies listeners of that property and requests a rebind. executeBindings then copies and
 * clears the flags and updates only the views whose inputs changed. Bits 0x1 to 0x80 mark single
 * variables and 0x100 marks a full invalidate; higher bits are set locally during a pass to record
 * which branch of each condition needs evaluating. Status drives the status label's text and
 * colour, and the compere name drives both the text and the visibility of its line.
 */
package com.torvenia.zjs.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torvenia.zjs.R;

public class FragmentVideoLiveDescBindingImpl extends FragmentVideoLiveDescBinding {

    @Nullable
    public static final IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the two layouts are found by id. The other bound views sit in slots 0 to 6 and have
        // their tags cleared in the constructor.
        sViewsWithIds.put(R.id.leftLayout, 7);
        sViewsWithIds.put(R.id.rightLayout, 8);
    }
    @NonNull
    public final androidx.core.widget.NestedScrollView mboundView0;
    @NonNull
    public final android.widget.TextView mboundView1;
    @NonNull
    public final android.widget.TextView mboundView2;
    @NonNull
    public final android.widget.TextView mboundView3;

    public FragmentVideoLiveDescBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    public FragmentVideoLiveDescBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.torvenia.common.component.view.FollowButton) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.TextView) bindings[5]
            , (com.torvenia.common.component.view.BackgroundTextView) bindings[4]
            );
        this.followButton.setTag(null);
        this.mboundView0 = (androidx.core.widget.NestedScrollView) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.liveTimeText.setTag(null);
        this.statusText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x100 is the full-invalidate bit, and every mask tested in executeBindings
                // includes it, so this refreshes every bound view.
                mDirtyFlags = 0x100L;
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
        // Each id routes to its matching setter. Status is cast to int, so passing null for it
        // throws NullPointerException on unboxing.
        if (23 == variableId) {
            setCompereName((String) variable);
        }
        else if (44 == variableId) {
            setStartTime((String) variable);
        }
        else if (38 == variableId) {
            setLiveEnded((Boolean) variable);
        }
        else if (28 == variableId) {
            setFollowed((Boolean) variable);
        }
        else if (27 == variableId) {
            setStatus((int) variable);
        }
        else if (6 == variableId) {
            setDescription((String) variable);
        }
        else if (26 == variableId) {
            setAnchorName((String) variable);
        }
        else if (18 == variableId) {
            setLiveTime((String) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setCompereName(@Nullable String CompereName) {
        this.mCompereName = CompereName;
        synchronized(this) {
            // Bit 0x1 feeds the compere text and visibility, which are tested through mask 0x101.
            mDirtyFlags |= 0x1L;
        }
        // Listeners registered on this binding hear that property 23 changed; requestRebind then
        // schedules executeBindings.
        notifyPropertyChanged(23);
        super.requestRebind();
    }
    @Override
    public void setStartTime(@Nullable String StartTime) {
        this.mStartTime = StartTime;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(44);
        super.requestRebind();
    }
    @Override
    public void setLiveEnded(@Nullable Boolean LiveEnded) {
        this.mLiveEnded = LiveEnded;
    }
    @Override
    public void setFollowed(@Nullable Boolean Followed) {
        this.mFollowed = Followed;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(28);
        super.requestRebind();
    }
    @Override
    public void setStatus(int Status) {
        this.mStatus = Status;
        synchronized(this) {
            // Bit 0x10 drives both the status text and its colour. anchorName's 0x40 joins it in
            // mask 0x150 because the not-started label embeds the anchor name.
            mDirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(27);
        super.requestRebind();
    }
    @Override
    public void setDescription(@Nullable String Description) {
        this.mDescription = Description;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }
    @Override
    public void setAnchorName(@Nullable String AnchorName) {
        this.mAnchorName = AnchorName;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(26);
        super.requestRebind();
    }
    @Override
    public void setLiveTime(@Nullable String LiveTime) {
        this.mLiveTime = LiveTime;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        notifyPropertyChanged(18);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The snapshot is taken and reset under the lock. The local copy then also collects
            // derived bits that pick which branches run below.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String compereName = mCompereName;
        String startTime = mStartTime;
        Boolean followed = mFollowed;
        int status = mStatus;
        String description = mDescription;
        String anchorName = mAnchorName;
        String liveTime = mLiveTime;
        boolean compereNull = false;
        String compereText = null;
        // compereText is formatted even when the name is null. A null name sets 0x40000 and later
        // hides the line; a non-null name sets 0x20000, which triggers the emptiness test.
        if ((dirtyFlags & 0x101L) != 0) {
            compereNull = compereName == null;
            compereText = mboundView3.getResources().getString(R.string.databinding_live_compere, compereName);
            if (compereNull) {
                dirtyFlags |= 0x40000L;
            }
            else {
                dirtyFlags |= 0x20000L;
            }
        }
        // safeUnbox turns a null Boolean into false, so an unset followed state shows the button
        // as not selected.
        boolean isFollowed = (dirtyFlags & 0x108L) != 0 ? safeUnbox(followed) : false;
        // status 0: not started, 1: living, anything else: ended
        boolean notStarted = false;
        // Status 0 sets 0x4000 and 0x100000, giving the begin-live label with the anchor name and
        // colour 0xFF6CC21D. Status 1 sets 0x2000 and 0x80000, giving the living label and the
        // same colour. Status 2 takes the same path as 1 but gives the live-end label and
        // 0xFFA3A5A8.
        if ((dirtyFlags & 0x150L) != 0) {
            notStarted = status == 0;
            if (notStarted) {
                dirtyFlags |= 0x4000L;
            }
            else {
                dirtyFlags |= 0x2000L;
            }
            // The colour branch is needed only when status changed or everything was invalidated,
            // not when only the anchor name changed.
            if ((dirtyFlags & 0x110L) != 0) {
                if (notStarted) {
                    dirtyFlags |= 0x100000L;
                }
                else {
                    dirtyFlags |= 0x80000L;
                }
            }
        }
        String liveStateText = null;
        int liveStateColor = 0;
        // living is evaluated only when the started-label or started-colour branch is needed, that
        // is, when status is not 0.
        if ((dirtyFlags & 0x82000L) != 0) {
            boolean living = status == 1;
            if ((dirtyFlags & 0x2000L) != 0) {
                dirtyFlags |= living ? 0x1000L : 0x800L;
            }
            if ((dirtyFlags & 0x80000L) != 0) {
                dirtyFlags |= living ? 0x10000L : 0x8000L;
            }
            if ((dirtyFlags & 0x2000L) != 0) {
                liveStateText = statusText.getResources().getString(living ? R.string.databinding_living : R.string.databinding_live_end);
            }
            if ((dirtyFlags & 0x80000L) != 0) {
                liveStateColor = living ? 0xFF6CC21D : 0xFFA3A5A8;
            }
        }
        int compereVisibility = 0;
        // A non-null compere name equal to the empty string hides the line; any other non-null
        // name shows it.
        if ((dirtyFlags & 0x20000L) != 0) {
            boolean compereEmpty = "".equals(compereName);
            dirtyFlags |= compereEmpty ? 0x400L : 0x200L;
            compereVisibility = compereEmpty ? View.GONE : View.VISIBLE;
        }
        String beginLiveText = null;
        if ((dirtyFlags & 0x4000L) != 0) {
            beginLiveText = statusText.getResources().getString(R.string.databinding_begin_live, anchorName);
        }
        // When not started this picks the formatted begin-live text; otherwise it picks the living
        // or ended text.
        String statusLabel = (dirtyFlags & 0x150L) != 0 ? (notStarted ? beginLiveText : liveStateText) : null;
        // A null name overrides the computed visibility with GONE. Outside mask 0x101 the value
        // goes unused, because mboundView3 is not touched then.
        if ((dirtyFlags & 0x101L) != 0) {
            if (compereNull) {
                compereVisibility = View.GONE;
            }
        }
        else {
            compereVisibility = 0;
        }
        int statusColor = 0;
        if ((dirtyFlags & 0x110L) != 0) {
            statusColor = notStarted ? 0xFF6CC21D : liveStateColor;
        }
        // Each view is written only when a mask covering its inputs is set, so unrelated setter
        // calls leave it alone.
        if ((dirtyFlags & 0x108L) != 0) {
            followButton.setIsSelected(isFollowed);
        }
        if ((dirtyFlags & 0x120L) != 0) {
            TextViewBindingAdapter.setText(mboundView1, description);
        }
        if ((dirtyFlags & 0x102L) != 0) {
            TextViewBindingAdapter.setText(mboundView2, startTime);
        }
        if ((dirtyFlags & 0x101L) != 0) {
            TextViewBindingAdapter.setText(mboundView3, compereText);
            mboundView3.setVisibility(compereVisibility);
        }
        if ((dirtyFlags & 0x180L) != 0) {
            TextViewBindingAdapter.setText(liveTimeText, liveTime);
        }
        if ((dirtyFlags & 0x150L) != 0) {
            TextViewBindingAdapter.setText(statusText, statusLabel);
        }
        // The colour is applied under its own mask because the label text also depends on
        // anchorName, while the colour does not.
        if ((dirtyFlags & 0x110L) != 0) {
            statusText.setTextColor(statusColor);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
