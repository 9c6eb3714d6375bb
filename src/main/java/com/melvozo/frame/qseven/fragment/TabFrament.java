/*
 * Shows a horizontal tab strip above a non-swipeable pager of four TypeFragment pages. Tapping a
 * tab highlights it in TabAdapter and moves the pager to the same index. Each page reports a
 * tapped picture back through onPictureSelected. The picture is held in selectedPicture until
 * launchPendingAction posts a run that starts SimplePlayer with its title and url and then clears
 * it.
 */
package com.melvozo.frame.qseven.fragment;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.activity.SimplePlayer;
import com.melvozo.frame.qseven.adapter.TabAdapter;
import com.melvozo.frame.qseven.base.BaseFragment;
import com.melvozo.frame.qseven.core.AdAwareActivity;
import com.melvozo.frame.qseven.entity.PictureItem;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TabFrament extends AdAwareActivity implements SelectionListener {
    @BindView(R.id.tabList)
    RecyclerView tabList;
    @BindView(R.id.pager)
    QMUIViewPager pager;
    /**
     * Four titles, one per pager page; the tab position is used directly as the page index.
     */
    private String[] tabTitles = {"全部", "自拍技巧", "人物拍照", "风景拍摄"};
    private TabAdapter tabAdapter;
    private int selectedTab = -1;
    /**
     * Built once in setupPages; TabPagerAdapter hands out these same instances rather than
     * creating new ones.
     */
    private ArrayList<BaseFragment> fragments;
    private PictureItem selectedPicture;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab;
    }

    @Override
    protected void initViews() {
        setupPages();
        tabAdapter = new TabAdapter(Arrays.asList(tabTitles));
        tabList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        tabList.setAdapter(tabAdapter);
        tabAdapter.setOnItemClickListener((quickAdapter, view, position) -> onTabSelected(quickAdapter, view, position));
    }

    private void setupPages() {
        fragments = new ArrayList<>();
        // Page types 1–4 go to positions 0–3, and this fragment is passed as each page's listener.
        fragments.add(TypeFragment.newInstance(1, this));
        fragments.add(TypeFragment.newInstance(2, this));
        fragments.add(TypeFragment.newInstance(3, this));
        fragments.add(TypeFragment.newInstance(4, this));
        pager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments));
        // With swiping turned off, tab taps are the only way to change pages.
        pager.setSwipeable(false);
    }

    private void onTabSelected(BaseQuickAdapter<?, ?> quickAdapter, View view, int position) {
        tabAdapter.setSelectedPosition(position);
        selectedTab = position;
        // Page changes skip the scroll animation. A position beyond 3 would update the tab
        // highlight but leave the page unchanged.
        switch(position) {
            case 0:
                pager.setCurrentItem(0, false);
                break;
            case 1:
            case 2:
            case 3:
                pager.setCurrentItem(position, false);
        }
    }

    @Override
    public void onPictureSelected(PictureItem picture) {
        this.selectedPicture = picture;
        requestPendingAction();
    }

    @Override
    protected void launchPendingAction() {
        tabList.post(new Runnable() {
            @Override
            public void run() {
                // Null means nothing is pending. Clearing the field afterwards means each
                // selection plays at most once.
                if(selectedPicture != null) {
                    SimplePlayer.start(activity, selectedPicture.title, selectedPicture.url);
                }
                selectedPicture = null;
            }
        });
    }

    /**
     * Serves the prebuilt page list: getCount is its size and getItem returns the stored fragment
     * at that index.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> pages;

        public TabPagerAdapter(FragmentManager fm, List<BaseFragment> pages) {
            super(fm);
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public Fragment getItem(int position) {
            return pages.get(position);
        }
    }
}
