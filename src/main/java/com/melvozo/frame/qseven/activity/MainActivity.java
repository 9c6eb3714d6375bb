/*
 * Main screen: a pager of three fragments with a row of dot indicators and a banner ad. Page
 * changes redraw the dots and tell the unselected fragments they are hidden. onResume and onStop
 * toggle the visible state of the current fragment. Views are looked up through findViewCached,
 * which keeps them in a map by id.
 */
package com.melvozo.frame.qseven.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.ResourceIds;
import com.melvozo.frame.qseven.adapter.TabPagerAdapter;
import com.melvozo.frame.qseven.base.BaseFragment;
import com.melvozo.frame.qseven.core.BaseAdActivity;
import com.melvozo.frame.qseven.fragment.ChangeWallpaperFragment;
import com.melvozo.frame.qseven.fragment.HomeFragment;
import com.melvozo.frame.qseven.fragment.HomeFragment2;
import com.qmuiteam.qmui.widget.QMUIViewPager;

import java.util.ArrayList;
import java.util.HashMap;

public final class MainActivity extends BaseAdActivity {

    /**
     * Raw map from view id to view, created lazily by findViewCached.
     */
    private HashMap viewCache;
    private final ArrayList<BaseFragment> tabFragments = new ArrayList<>();
    /**
     * Lets onResume skip its first call after creation, so the current tab is marked visible only
     * when the screen is resumed again later.
     */
    private boolean isFirstResume = true;

    /**
     * Static route to the private updateIndicator, called from the page listener.
     */
    public static final void selectIndicator(MainActivity activity, int position) {
        activity.updateIndicator(position);
    }

    // 重建页面指示点，选中位置高亮
    private void updateIndicator(int position) {
        ((LinearLayout) this.findViewCached(ResourceIds.indicatorLayout)).removeAllViews();

        // Always draws three dots, however many tabs exist. position picks the dot shown as
        // checked, so a position outside 0 to 2 leaves all dots unchecked.
        for (int i = 0; i <= 2; ++i) {
            View view = LayoutInflater.from(this).inflate(R.layout.layout_view, null, false);
            int resId = i == position ? R.drawable.point_checked : R.drawable.point_unchecked;
            view.findViewById(R.id.view).setBackgroundResource(resId);
            ((LinearLayout) this.findViewCached(ResourceIds.indicatorLayout)).addView(view);
        }
    }

    private void initViewPager() {
        HomeFragment fragment1 = new HomeFragment();
        ChangeWallpaperFragment fragment2 = new ChangeWallpaperFragment();
        HomeFragment2 fragment3 = new HomeFragment2();
        tabFragments.add(fragment1);
        tabFragments.add(fragment2);
        tabFragments.add(fragment3);

        QMUIViewPager pager = (QMUIViewPager) findViewCached(ResourceIds.pager);
        pager.setAdapter(
            new TabPagerAdapter(getSupportFragmentManager(), tabFragments));

        pager = (QMUIViewPager) findViewCached(ResourceIds.pager);
        // A limit equal to the tab count (3) keeps every page's fragment alive while swiping.
        pager.setOffscreenPageLimit(tabFragments.size());
        ((QMUIViewPager) findViewCached(ResourceIds.pager)).addOnPageChangeListener(
            new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    selectIndicator(MainActivity.this, position);
                    int index = 0;
                    // Only the unselected tabs are told they are hidden; the selected one is not
                    // marked visible here.
                    for (BaseFragment fragment : getTabFragments()) {
                        if (index != position) {
                            fragment.setTabVisible(false);
                        }
                        ++index;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        // Draws the dots for the first page, since ViewPager fires no selection event for the
        // initial item.
        this.updateIndicator(0);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected boolean isStatusBarLightMode() {
        return false;
    }

    /**
     * Looks a view up once and then serves it from viewCache. A null result is stored too, but the
     * next call reads the null entry as a miss and calls findViewById again.
     */
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final ArrayList<BaseFragment> getTabFragments() {
        return this.tabFragments;
    }

    @Override
    protected void init() {
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        initViewPager();

        // The banner is placed in its container after the pager is set up; showBannerAd is
        // inherited from BaseAdActivity.
        showBannerAd((FrameLayout) findViewCached(ResourceIds.bannerContainer));
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (!this.isFirstResume) {

            this.tabFragments.get(((QMUIViewPager) this.findViewCached(ResourceIds.pager)).getCurrentItem()).setTabVisible(true);
        }
        this.isFirstResume = false;
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Pairs with onResume: the current tab is marked hidden whenever the screen stops and
        // marked visible again on the next resume.
        this.tabFragments.get(((QMUIViewPager) this.findViewCached(ResourceIds.pager)).getCurrentItem()).setTabVisible(false);
    }
}
