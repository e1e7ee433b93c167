/*
 * Fills a video detail header from one `VideoNews` object: title, description, published time, a
 * formatted source line, and an editor line that collapses when no editor name exists. `setVideo`
 * stores the object and sets dirty bit 0x1, and `invalidateAll` sets 0x2. `executeBindings`
 * recomputes everything when either bit is present. Inside one pass, bits 0x4 and 0x8 pick the
 * source name and 0x10 and 0x20 record whether the editor name is null.
 */
package com.torvenia.zjs.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.R;

public class LayoutVideoHeaderBindingImpl extends LayoutVideoHeaderBinding  {

    /**
     * No included layouts; four structural views are located by id into slots 6 to 9.
     */
    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.card_view, 6);
        sViewsWithIds.put(R.id.gap, 7);
        sViewsWithIds.put(R.id.btn_expand, 8);
        sViewsWithIds.put(R.id.tags, 9);
    }
    // views
    @NonNull
    public final android.widget.LinearLayout mboundView0;

    public LayoutVideoHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Builds a 10-slot array. Slot 0 is the root `LinearLayout`, slots 1 to 5 are the bound
        // text views and slots 6 to 9 come from `sViewsWithIds`.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    public LayoutVideoHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the superclass constructor's parameter order, so the slot numbers and
        // types must stay aligned with it.
        super(bindingComponent, root, 0
            , (android.widget.ImageButton) bindings[8]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            , (com.zhy.view.flowlayout.TagFlowLayout) bindings[9]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Clears the lookup tags now that each bound view is held in a field.
        this.videoDescText.setTag(null);
        this.editorText.setTag(null);
        this.sourceText.setTag(null);
        this.publishedText.setTag(null);
        this.titleText.setTag(null);
        setRootTag(root);
        // Schedules a first full pass so the editor visibility and source line are set even
        // without a video.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces all bits with 0x2; the next pass treats it as a full rebind.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero flag, including the initial all-ones value, means a pass is pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only id 22 is handled, cast to `VideoNews`; other ids return false.
        if (22 == variableId) {
            setVideo((com.torvenia.zjs.model.VideoNews) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVideo(@Nullable com.torvenia.zjs.model.VideoNews Video) {
        this.mVideo = Video;
        synchronized(this) {
            // Only the dirty bit is written under the lock; the field itself is stored just before
            // it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(22);
        super.requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are tracked here, so this never requests a rebind.
        return false;
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        // Reads and zeroes the flags together so a setter racing with this pass schedules another
        // one.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        java.lang.String videoVideoDesc = null;
        int editorTextVisibility = 0;
        java.lang.String videoEditorString = null;
        java.lang.Integer videoOriginalFlag = null;
        com.torvenia.zjs.model.VideoNews video = mVideo;
        java.lang.String videoTitle = null;
        java.lang.String videoSourceString = null;
        java.lang.String videoPublishedAt = null;
        java.lang.String videoRealname = null;
        java.lang.String videoOriginalAuthorDesc = null;
        java.lang.String videoMpName = null;
        int androidDatabindingViewDataBindingSafeUnboxVideoOriginalFlag = 0;
        boolean videoRealnameNull = false;
        boolean isOriginal = false;

        // One variable feeds every view, so bits 0x1 or 0x2 recompute all outputs.
        if ((dirtyFlags & 0x3L) != 0) {



                // A null video leaves every string null and the flag null. That makes the editor
                // line `GONE` and selects `mp_name`, which also stays null.
                if (video != null) {
                    // read video.videoDesc
                    videoVideoDesc = video.getVideo_desc();
                    // read video.originalFlag
                    videoOriginalFlag = video.original_flag;
                    // read video.title
                    videoTitle = video.title;
                    // read video.realname
                    videoRealname = video.getRealname();
                    // read video.publishedAt
                    videoPublishedAt = video.getPublished_at();
                }


                // read androidx.databinding.ViewDataBinding.safeUnbox(video.originalFlag)
                androidDatabindingViewDataBindingSafeUnboxVideoOriginalFlag = androidx.databinding.ViewDataBinding.safeUnbox(videoOriginalFlag);
                // read video.realname == null
                videoRealnameNull = (videoRealname) == (null);
                // read @string/video_editor
                videoEditorString = editorText.getResources().getString(R.string.video_editor, videoRealname);
            // The editor string is formatted even when the name is null, but that case is hidden
            // below. Only the null check decides visibility; an empty name still shows.
            if((dirtyFlags & 0x3L) != 0) {
                if(videoRealnameNull) {
                        dirtyFlags |= 0x20L;
                }
                else {
                        dirtyFlags |= 0x10L;
                }
            }
                // read androidx.databinding.ViewDataBinding.safeUnbox(video.originalFlag) == 1
                isOriginal = (androidDatabindingViewDataBindingSafeUnboxVideoOriginalFlag == 1);
                // read video.realname == null ? gone : visible
                editorTextVisibility = ((videoRealnameNull) ? (View.GONE) : (View.VISIBLE));
            if((dirtyFlags & 0x3L) != 0) {
                // Exactly 1 selects the author description via bit 0x8. 0, null or any other value
                // selects `mp_name` via 0x4. For example, `original_flag` = 1 shows
                // `original_author_desc`.
                if(isOriginal) {
                        dirtyFlags |= 0x8L;
                }
                else {
                        dirtyFlags |= 0x4L;
                }
            }
        }
        if ((dirtyFlags & 0x8L) != 0) {

                // Only the field chosen by the flag is read.
                if (video != null) {
                    // read video.originalAuthorDesc
                    videoOriginalAuthorDesc = video.original_author_desc;
                }
        }
        if ((dirtyFlags & 0x4L) != 0) {

                if (video != null) {
                    // read video.mpName
                    videoMpName = video.mp_name;
                }
        }

        if ((dirtyFlags & 0x3L) != 0) {

                // read @string/video_source
                videoSourceString = sourceText.getResources().getString(R.string.video_source, (isOriginal ? videoOriginalAuthorDesc : videoMpName));
        }
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.videoDescText, videoVideoDesc);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.editorText, videoEditorString);
            // Visibility is applied together with the text, so both stay consistent within one
            // pass.
            this.editorText.setVisibility(editorTextVisibility);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.sourceText, videoSourceString);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.publishedText, videoPublishedAt);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, videoTitle);
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
