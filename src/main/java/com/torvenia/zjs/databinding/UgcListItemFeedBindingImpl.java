/*
 * Binds a Feed object to a list-item layout made of a ratio cover image, two image views, a
 * content text and an included bottom layout. setFeed stores the feed, sets a dirty bit under the
 * instance lock and requests a rebind. executeBindings later takes and clears mDirtyFlags, reads
 * image type, type and content from the feed, and pushes them into the views. It then hands the
 * same feed to the included bottom binding and runs that child's bindings in the same pass. The
 * shared state is mFeed plus mDirtyFlags, which every method reads or writes only inside
 * synchronized(this).
 */
package com.torvenia.zjs.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.torvenia.zjs.ugc.ui.adapter.FeedBindingAdapterKt;

public class UgcListItemFeedBindingImpl extends UgcListItemFeedBinding {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Seven slots, matching the 7 given to mapBindings; the include declared under parent slot
        // 1 (the LinearLayout) is placed in slot 6, which the constructor casts to
        // UgcLayoutItemFeedBottomBinding.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(1, 
            new String[] {"ugc_layout_item_feed_bottom"},
            new int[] {6},
            new int[] {com.torvenia.zjs.R.layout.ugc_layout_item_feed_bottom});
        // No views are mapped by id alone, so all seven slots come from the layout's bound views
        // and the single include.
        sViewsWithIds = null;
    }
    @NonNull
    public final android.widget.FrameLayout frameLayout;
    @NonNull
    public final android.widget.LinearLayout linearLayout;
    @NonNull
    public final android.widget.ImageView firstImageView;
    @NonNull
    public final android.widget.ImageView secondImageView;
    @NonNull
    public final android.widget.TextView contentText;

    public UgcListItemFeedBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an Object[7] whose indices the next constructor relies on: 0 frame, 1
        // linear, 2 cover, 3 and 4 images, 5 text, 6 the bottom binding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    public UgcListItemFeedBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field is observed, id 0, the bottom binding; that is why onFieldChange handles
        // only case 0.
        super(bindingComponent, root, 1
            , (com.torvenia.common.component.view.RatioImageView) bindings[2]
            , (com.torvenia.zjs.databinding.UgcLayoutItemFeedBottomBinding) bindings[6]
            );
        // Each captured view's tag is reset to null once the view has been taken from the bindings
        // array.
        this.coverView.setTag(null);
        this.frameLayout = (android.widget.FrameLayout) bindings[0];
        this.frameLayout.setTag(null);
        this.linearLayout = (android.widget.LinearLayout) bindings[1];
        this.linearLayout.setTag(null);
        this.firstImageView = (android.widget.ImageView) bindings[3];
        this.firstImageView.setTag(null);
        this.secondImageView = (android.widget.ImageView) bindings[4];
        this.secondImageView.setTag(null);
        this.contentText = (android.widget.TextView) bindings[5];
        this.contentText.setTag(null);
        setRootTag(root);
        // Marks everything dirty so the first pass binds the views even if setFeed is never
        // called.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x4 is the invalidate-all bit; executeBindings tests the mask 0x6, so this
                // bit forces the same view updates as a feed change (0x2).
                mDirtyFlags = 0x4L;
        }
        // The child is invalidated too, so both layouts rebind together.
        bottomBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The binding reports pending work if its own flags are nonzero or the included child
            // still has pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        if (bottomBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 36 is the feed variable, the same id later passed to notifyPropertyChanged; any other
        // id returns false and changes nothing.
        if (36 == variableId) {
            setFeed((com.torvenia.zjs.ugc.model.data.entity.Feed) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setFeed(@Nullable com.torvenia.zjs.ugc.model.data.entity.Feed Feed) {
        // Only the dirty-bit update is locked; the field is assigned before it, and
        // executeBindings reads whatever mFeed holds at that moment.
        this.mFeed = Feed;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(36);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The included binding gets the same lifecycle owner as its parent.
        bottomBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Local field 0 is the bottom binding registered through the field count of 1.
                return onChangeBottomBinding((com.torvenia.zjs.databinding.UgcLayoutItemFeedBottomBinding) object, fieldId);
        }
        return false;
    }
    public final boolean onChangeBottomBinding(com.torvenia.zjs.databinding.UgcLayoutItemFeedBottomBinding BottomBinding, int fieldId) {
        // Only fieldId 0 sets bit 0x1, and any other fieldId returns false. Because the view
        // updates test mask 0x6, a change that sets only 0x1 leaves this layout's views alone and
        // reaches just executeBindingsOn(bottomBinding).
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing the flags under the lock means a setFeed that arrives during this
        // pass sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.torvenia.zjs.ugc.model.data.entity.Feed feed = mFeed;
        int feedNewsImageTypeInt1 = 0;
        int feedNewsImageTypeInt0ViewVISIBLEViewGONE = 0;
        int feedNewsImageType = 0;
        java.lang.String feedContent = null;
        boolean feedNewsImageTypeInt0 = false;
        boolean feedNewsTypeInt2 = false;
        int feedNewsType = 0;

        // The mask 0x6 combines the feed bit 0x2 with the invalidate bit 0x4.
        if ((dirtyFlags & 0x6L) != 0) {



                // With a null feed the defaults stay: image type 0, type 0 and null content, so
                // both images end up GONE and the text is set to null.
                if (feed != null) {
                    // read feed.getImageType()
                    feedNewsImageType = feed.getImageType();
                    // read feed.getType()
                    feedNewsType = feed.getType();
                    // read feed.getContent()
                    feedContent = feed.getContent();
                }


                // read feed.getImageType() == 0
                feedNewsImageTypeInt0 = (feedNewsImageType) == (0);
                // read feed.getType() == 2
                feedNewsTypeInt2 = (feedNewsType) == (2);
            if((dirtyFlags & 0x6L) != 0) {
                if(feedNewsImageTypeInt0) {
                        dirtyFlags |= 0x10L;
                }
                else {
                        dirtyFlags |= 0x8L;
                }
            }
            if((dirtyFlags & 0x6L) != 0) {
                if(feedNewsTypeInt2) {
                        dirtyFlags |= 0x40L;
                }
                else {
                        dirtyFlags |= 0x20L;
                }
            }
                // read feed.getImageType() == 0 ? View.GONE : View.VISIBLE
                feedNewsImageTypeInt1 = ((feedNewsImageTypeInt0) ? (View.GONE) : (View.VISIBLE));
                // read feed.getType() == 2 ? View.VISIBLE : View.GONE
                feedNewsImageTypeInt0ViewVISIBLEViewGONE = ((feedNewsTypeInt2) ? (View.VISIBLE) : (View.GONE));
        }
        if ((dirtyFlags & 0x6L) != 0) {

            // The whole feed, possibly null, is passed to the adapter that fills the ratio cover
            // image.
            FeedBindingAdapterKt.bindRatioImage(this.coverView, feed);
            // Setting the feed on the child marks it dirty, so the executeBindingsOn call below
            // rebinds the child in this same pass.
            this.bottomBinding.setFeed(feed);
            // The value comes from type == 2, not from image type: a type of 2 gives VISIBLE, and
            // any other type, for example 1, gives GONE.
            this.firstImageView.setVisibility(feedNewsImageTypeInt0ViewVISIBLEViewGONE);
            // The value comes from image type: 0 gives GONE, and any other image type, for example
            // 3, gives VISIBLE.
            this.secondImageView.setVisibility(feedNewsImageTypeInt1);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.contentText, feedContent);
        }
        // This runs on every pass whatever the flags, so the child's pending changes are applied
        // after the parent's.
        executeBindingsOn(bottomBinding);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bottom
        flag 1 (0x2L): feed
        flag 2 (0x4L): null
        flag 3 (0x8L): feed.getImageType() == 0 ? View.GONE : View.VISIBLE
        flag 4 (0x10L): feed.getImageType() == 0 ? View.GONE : View.VISIBLE
        flag 5 (0x20L): feed.getType() == 2 ? View.VISIBLE : View.GONE
        flag 6 (0x40L): feed.getType() == 2 ? View.VISIBLE : View.GONE
    flag mapping end*/
}
