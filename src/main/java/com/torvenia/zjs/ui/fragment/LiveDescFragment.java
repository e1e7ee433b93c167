/*
 * Shows a live event's host avatar, host name, time and description, all read as strings from the
 * fragment arguments in initData. The avatar is loaded into a circular image through Glide at high
 * priority, with the logo drawable as both placeholder and error image.
 */
package com.torvenia.zjs.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.request.RequestOptions;
import com.torvenia.zjs.R;
import com.torvenia.zjs.base.BaseMainFragment;
import com.torvenia.zjs.ui.view.CircleImageView;

public class LiveDescFragment extends BaseMainFragment{

    public View mView;


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container) {
        mView= inflater.inflate(R.layout.fragment_live_desc,null);

        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The view counts as ready when the fragment is hidden or user-visible. firstLoad then
        // makes lazyLoad run only on the first such creation.
        boolean isPrepared = isHidden() || getUserVisibleHint();
        if(isPrepared){
            if(firstLoad){
                lazyLoad();
                firstLoad=false;
            }
        }
    }

    @Override
    public void initData() {

        // The arguments must be present and mView must already be inflated by createContentView,
        // because both are dereferenced without checks.
        String head_img = getArguments().getString("head_img");
        String compere_name = getArguments().getString("compere_name");
        String time = getArguments().getString("time");
        String desc = getArguments().getString("desc");


        CircleImageView headImage = (CircleImageView) mView.findViewById(R.id.head_image);
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.drawable.zjs_tuwen_logo)
                .error(R.drawable.zjs_tuwen_logo)
                .priority(Priority.HIGH);
        Glide.with(this).load(head_img).apply(requestOptions).into(headImage);

        ((TextView)mView.findViewById(R.id.compere_name)).setText(compere_name);
        ((TextView)mView.findViewById(R.id.time_text)).setText(time);
        ((TextView)mView.findViewById(R.id.desc_text)).setText(desc);

    }

    @Override
    public void loadData() {

    }

    @Override
    public void findViews(View view) {

    }
}
