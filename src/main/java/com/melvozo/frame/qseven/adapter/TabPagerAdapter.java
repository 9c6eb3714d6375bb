/*
 * Feeds a ViewPager a fixed list of BaseFragment pages, and uses titles only when there is one per
 * page.
 */
package com.melvozo.frame.qseven.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.melvozo.frame.qseven.base.BaseFragment;

import java.util.ArrayList;

public class TabPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<BaseFragment> fragments;
    private ArrayList<String> titles;
    public TabPagerAdapter(FragmentManager fm,  ArrayList<BaseFragment> fragments) {
        super(fm);
        this.fragments = fragments;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        if (fragments == null ){
            this.fragments = new ArrayList<BaseFragment>();
        }
    }
    
    @Override
    public int getCount() {
        return fragments.size();

    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // With no titles, or a count that differs from the pages, the default PagerAdapter title,
        // null, is used.
        if (titles != null && titles.size() == fragments.size()){
            return titles.get(position);
        }
        return super.getPageTitle(position);
    }


}
