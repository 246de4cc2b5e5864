/*
 * Serves a caller-built list of fragments to a ViewPager2, hosted by either an activity or a
 * fragment, and can link that pager to a TabLayout. createFragment hands back the stored instance
 * for each position rather than making a new one. Tab labels come from the optional titles list.
 */
package com.torteren.album.ifive.adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.torteren.album.ifive.base.BaseFragment;

import java.util.ArrayList;

public class FragmentAdapter2 extends FragmentStateAdapter {
    private final ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;

    public FragmentAdapter2(@NonNull FragmentActivity fragmentActivity, ArrayList<BaseFragment> fragments) {
        super(fragmentActivity);
        this.fragments = fragments;
    }

    public FragmentAdapter2(FragmentActivity fragmentActivity, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fragmentActivity);
        this.fragments = fragments;
        this.titles = titles;
    }

    public FragmentAdapter2(Fragment fragment, ArrayList<BaseFragment> fragments) {
        super(fragment);
        this.fragments = fragments;
    }

    public FragmentAdapter2(Fragment fragment, ArrayList<BaseFragment> fragments, ArrayList<String> titles) {
        super(fragment);
        this.fragments = fragments;
        this.titles = titles;
    }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        return fragments.get(position);
    }

    @Override
    public int getItemCount() {
        return fragments.size();
    }

    /**
     * attach() links the tabs to the pager's adapter, so call this after the adapter is set on
     * viewPager. The true argument makes the mediator rebuild the tabs when the adapter's data
     * changes.
     */
    public void setupWithViewPager(TabLayout tabLayout, ViewPager2 viewPager) {
        new TabLayoutMediator(tabLayout, viewPager, true, (tab, position) -> {
                    // Labels are set only when there is one title per fragment; otherwise the tabs
                    // stay without text.
                    if (titles != null &&
                            titles.size() == fragments.size()) {
                        tab.setText(titles.get(position));
                    }
                }

        ).attach();
    }
}
