/*
 * Feeds a ViewPager from two parallel lists passed in through setData: fragments by position, and
 * titles from the matching channel. setData must run before the pager asks for pages. The page
 * count comes from the channel list, so the fragment list needs at least as many entries.
 */
package com.torvenia.zjs.ui.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.torvenia.zjs.model.Channel2;

import java.util.List;

public class ChannelPagerAdapter extends FragmentStatePagerAdapter {
    public List<Fragment> fragments;
    public List<Channel2> channels;
    public final FragmentManager fragmentManager;

    public ChannelPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
    }

    public void setData(List<Fragment> fragments, List<Channel2> channels) {
        this.fragments = fragments;
        this.channels = channels;
    }

    @Override
    public int getCount() {
        // Because the count comes from channels, a fragment list shorter than channels makes
        // getItem go out of range.
        return channels.size();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // A null channel list gives an empty title instead of failing, unlike getCount.
        return channels == null ? "" : channels.get(position).getName();
    }

    // Pages are always recreated on notifyDataSetChanged
    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }
}
