/*
 * Fills the text-live description screen from one TextLiveNews value: the title, the introduction,
 * the mp_name text, the visibility of guestsText, the follow-button state, and a status line whose
 * text and color depend on the live status. setLiveNews marks bit 0x1 and invalidateAll marks 0x2,
 * and executeBindings combines them as mask 0x3. It then derives branch bits from the data:
 * 0x4/0x8 and 0x100/0x200 for started versus not started, 0x10 to 0x80 for running versus ended,
 * and 0x400/0x800 for guests. It uses those bits to decide which strings and colors to compute.
 * All seven view updates happen together whenever 0x3 matches.
 */
package com.torvenia.zjs.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.torvenia.common.component.view.BackgroundTextView;
import com.torvenia.common.component.view.FollowButton;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.TextLiveNews;

import java.util.List;

public class FrgTextLiveDescBindingImpl extends FrgTextLiveDescBinding  {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots 7 to 9 are found by id, while the views in slots 0 to 6 are found by tag, and the
        // constructor clears those tags.
        sViewsWithIds.put(R.id.tv_compere_list, 7);
        sViewsWithIds.put(R.id.ll_living, 8);
        sViewsWithIds.put(R.id.guests_text, 9);
    }
    // variables
    public long mDirtyFlags = -1L;
    // views
    @NonNull
    public final NestedScrollView scrollRoot;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView introductionText;

    public FrgTextLiveDescBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Ten slots: the root, title and introduction in slots 0 to 2, and the seven views passed
        // to the base constructor in slots 3 to 9.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public FrgTextLiveDescBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FollowButton) bindings[6]
            , (LinearLayout) bindings[8]
            , (LinearLayout) bindings[9]
            , (TextView) bindings[7]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (BackgroundTextView) bindings[4]
            );
        this.followButton.setTag(null);
        // These three views have no field in the base class, so this subclass keeps them itself.
        this.scrollRoot = (NestedScrollView) bindings[0];
        this.scrollRoot.setTag(null);
        this.titleText = (TextView) bindings[1];
        this.titleText.setTag(null);
        this.introductionText = (TextView) bindings[2];
        this.introductionText.setTag(null);
        this.guestsText.setTag(null);
        this.mpNameText.setTag(null);
        this.liveStatusText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 alone is enough for a full refresh because it falls inside mask 0x3, which
                // guards every update.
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
        // Only id 42 is recognized. A value that is not a TextLiveNews throws ClassCastException,
        // and any other id returns false.
        if (42 == variableId) {
            setLiveNews((TextLiveNews) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setLiveNews(@Nullable TextLiveNews LiveNews) {
        this.mLiveNews = LiveNews;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(42);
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TextLiveNews liveNews = mLiveNews;
        // This is nonzero when liveNews has changed or a full refresh is pending, and every
        // derived value below is computed only in that case.
        long liveNewsDirtyFlags = dirtyFlags & 0x3L;
        int liveNewsLiveStatus;
        String liveNewsMpName;
        String liveNewsLiveIntroduction;
        boolean notStarted;
        boolean followButtonIsSelected;
        int guestsTextVisibility;
        String liveNewsTitle;

        if (liveNewsDirtyFlags != 0) {
            List<String> liveNewsGuestList;
            Integer liveNewsIs_concern;
            // A null liveNews falls back to status 0, null strings, no guests and an unset follow
            // flag, so the screen shows the not-started text with a null start time.
            if (liveNews != null) {
                liveNewsGuestList = liveNews.getGuestList();
                liveNewsLiveIntroduction = liveNews.getLive_introduction();
                liveNewsMpName = liveNews.mp_name;
                liveNewsIs_concern = liveNews.is_concern;
                liveNewsTitle = liveNews.title;
                liveNewsLiveStatus = liveNews.getLive_status();
            }
            else {
                liveNewsIs_concern = null;
                liveNewsLiveIntroduction = null;
                liveNewsMpName = null;
                liveNewsLiveStatus = 0;
                liveNewsGuestList = null;
                liveNewsTitle = null;
            }
            int liveNewsGuestListSize = liveNewsGuestList != null ? liveNewsGuestList.size() : 0;
            // safeUnbox maps a null is_concern to 0, so the follow button is selected only when
            // is_concern is exactly 1.
            int isConcernValue = ViewDataBinding.safeUnbox(liveNewsIs_concern);
            // status 0: the live has not started yet
            notStarted = liveNewsLiveStatus == 0;

            // Both bits of each pair are set on the local copy only, and mDirtyFlags is untouched.
            // Later steps read these bits to pick which branch to compute.
            if (liveNewsDirtyFlags != 0) {
                if (notStarted) {
                        dirtyFlags |= 0x8L;
                        dirtyFlags |= 0x200L;
                }
                else {
                        dirtyFlags |= 0x4L;
                        dirtyFlags |= 0x100L;
                }
            }

            // Example: a guest list of size 3 sets 0x800 and makes guestsText VISIBLE. An empty or
            // null list sets 0x400 and makes it GONE.
            boolean hasGuests = liveNewsGuestListSize > 0;
            followButtonIsSelected = isConcernValue == 1;
            if ((dirtyFlags & 0x3L) != 0) {
                if (hasGuests) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }
            guestsTextVisibility = hasGuests ? View.VISIBLE : View.GONE;
        }
        else {
            // Without 0x3 nothing is written to the views, so these defaults only give the locals
            // the definite assignment Java requires.
            followButtonIsSelected = false;
            liveNewsLiveIntroduction = null;
            guestsTextVisibility = 0;
            liveNewsTitle = null;
            liveNewsMpName = null;
            liveNewsLiveStatus = 0;
            notStarted = false;
        }

        int liveStatusColor;
        String liveStatusString;
        // 0x4 and 0x100 are set together exactly when the status is not 0, so this block runs only
        // for a live that has started.
        if ((dirtyFlags & 0x104L) != 0) {
            // status 1: the live is running
            boolean living = liveNewsLiveStatus == 1;
            if ((dirtyFlags & 0x100L) != 0) {
                if (living) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
            if ((dirtyFlags & 0x4L) != 0) {
                if (living) {
                        dirtyFlags |= 0x80L;
                }
                else {
                        dirtyFlags |= 0x40L;
                }
            }
            // Example: status 1 gives color -9649635 and the databinding_living string. Any other
            // nonzero status, such as 2, gives -6052440 and databinding_live_end_2.
            liveStatusColor = (dirtyFlags & 0x100L) != 0 ? (living ? -9649635 : -6052440) : 0;
            if ((dirtyFlags & 0x4L) != 0) {
                liveStatusString = living ? liveStatusText.getResources().getString(R.string.databinding_living) : liveStatusText.getResources().getString(R.string.databinding_live_end_2);
            }
            else {
                liveStatusString = null;
            }
        }
        else {
            liveStatusString = null;
            liveStatusColor = 0;
        }

        String liveStatusTextText;
        // Only a not-started live formats databinding_living_2 with the start time.
        // getLive_startTime is skipped when liveNews is null.
        if ((dirtyFlags & 0x8L) != 0) {
            String liveNewsLiveStartTime = liveNews != null ? liveNews.getLive_startTime() : null;
            liveStatusTextText = liveStatusText.getResources().getString(R.string.databinding_living_2, liveNewsLiveStartTime);
        }
        else {
            liveStatusTextText = null;
        }

        long bindDirtyFlags = dirtyFlags & 0x3L;
        int liveStatusTextColor;
        if (bindDirtyFlags != 0) {
            // For a started live, the status string replaces the start-time text. A not-started
            // live keeps the start-time text and gets the same color as a running live.
            if (!notStarted) {
                liveStatusTextText = liveStatusString;
            }
            liveStatusTextColor = notStarted ? -9649635 : liveStatusColor;
        }
        else {
            liveStatusTextText = null;
            liveStatusTextColor = 0;
        }

        // Every view is rewritten on each qualifying pass, even when only one field of liveNews
        // differs.
        if (bindDirtyFlags != 0) {
            this.followButton.setIsSelected(followButtonIsSelected);
            TextViewBindingAdapter.setText(this.titleText, liveNewsTitle);
            TextViewBindingAdapter.setText(this.introductionText, liveNewsLiveIntroduction);
            this.guestsText.setVisibility(guestsTextVisibility);
            TextViewBindingAdapter.setText(this.mpNameText, liveNewsMpName);
            TextViewBindingAdapter.setText(this.liveStatusText, liveStatusTextText);
            this.liveStatusText.setTextColor(liveStatusTextColor);
        }
    }
}
