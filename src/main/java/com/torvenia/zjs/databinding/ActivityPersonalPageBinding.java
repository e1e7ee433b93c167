/*
 * Base binding for the personal page layout. It keeps final references to seven views and two
 * bindable values, a title and a UgcUser, which the subclass renders. Only the user has a getter
 * and an abstract setter here; the title is set through the subclass's setVariable or setTitle.
 */
package com.torvenia.zjs.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.torvenia.zjs.ugc.model.bean.UgcUser;
import com.torvenia.zjs.ui.view.CircleImageView;

public abstract class ActivityPersonalPageBinding extends ViewDataBinding {

    @NonNull
    public final TextView allDynamicText;
    @Bindable
    protected String mTitle;
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView dynamicCountText;
    @NonNull
    public final CircleImageView avatarImage;
    @NonNull
    public final TextView nicknameText;
    @Bindable
    protected UgcUser mUser;
    @NonNull
    public final FrameLayout personalPageContent;

    /**
     * Views arrive in the order the subclass reads them from its bindings array; each is stored
     * once and never reassigned.
     */
    public ActivityPersonalPageBinding(
            Object _bindingComponent,
            View _root,
            int _localFieldCount,
            TextView allDynamicText,
            Toolbar toolbar,
            TextView titleText,
            TextView dynamicCountText,
            CircleImageView avatarImage,
            TextView nicknameText,
            FrameLayout personalPageContent) {
        super(_bindingComponent, _root, _localFieldCount);
        this.allDynamicText = allDynamicText;
        this.toolbar = toolbar;
        this.titleText = titleText;
        this.dynamicCountText = dynamicCountText;
        this.avatarImage = avatarImage;
        this.nicknameText = nicknameText;
        this.personalPageContent = personalPageContent;
    }

    @Nullable
    public UgcUser getUser() {
        return mUser;
    }

    /**
     * The subclass stores the value, marks flag 0x2 and requests a rebind that refreshes the
     * avatar and the nickname.
     */
    public abstract void setUser(@Nullable UgcUser title);
}
