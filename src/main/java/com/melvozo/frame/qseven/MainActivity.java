/*
 * Builds the app's main screen: a bottom tab strip tied to a two-page pager, plus a banner ad
 * slot. init runs the steps in a fixed order. setupTabSegment first adds the two tabs, then
 * setupViewPager creates the pages and links the strip to the pager without replacing those tabs,
 * and setupBanner fills bannerView last unless ads are blocked. Tab i selects page i, so the icon
 * order in setupTabSegment must match the order of the pages list.
 */
package com.melvozo.frame.qseven;

import android.graphics.Typeface;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.melvozo.frame.qseven.base.BaseFragment;
import com.melvozo.frame.qseven.core.AdManager;
import com.melvozo.frame.qseven.core.AdConfig;
import com.melvozo.frame.qseven.core.BaseAdActivity;
import com.melvozo.frame.qseven.fragment.HomeFrament;
import com.melvozo.frame.qseven.fragment.Tab2Frament;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseAdActivity {
    @BindView(R.id.pager)
    QMUIViewPager viewPager;
    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    private ArrayList<BaseFragment> pages;

    /**
     * Serves a fixed list of fragment instances created up front, and getItem returns the same
     * object for a position each time rather than building a new one.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> items;

        public TabPagerAdapter(FragmentManager fm, List<BaseFragment> items) {
            super(fm);
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Fragment getItem(int position) {
            return items.get(position);
        }
    }

    private void setupViewPager() {
        pages = new ArrayList<BaseFragment>();
        pages.add(new Tab2Frament());
        pages.add(new HomeFrament());
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), pages));
        // With swiping turned off, pages change only through the tab strip.
        viewPager.setSwipeable(false);
        // Passing false keeps the tabs already added by setupTabSegment instead of rebuilding them
        // from the adapter's page titles, which is why setupTabSegment must run first.
        tabSegment.setupWithViewPager(viewPager, false);
    }

    private void setupTabSegment() {
        // One builder is reused for both tabs, so the typeface, 13dp text size and icon scale set
        // here carry into each build, and only the drawables are swapped per tab.
        QMUITabBuilder tabBuilder = tabSegment.tabBuilder();
        tabBuilder.setTypeface(null, Typeface.DEFAULT_BOLD);
        // A scale of 1.0 keeps the selected icon the same size as the unselected one.
        tabBuilder.setSelectedIconScale(1.0f);
        tabBuilder.setTextSize(QMUIDisplayHelper.dp2px(this, 13), QMUIDisplayHelper.dp2px(this, 13));
        tabBuilder.setAllowIconDrawOutside(false);

        tabBuilder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_nor));
        tabBuilder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab1_sel));
        tabBuilder.setAllowIconDrawOutside(false);
        tabBuilder.skinChangeWithTintColor(false);
        QMUITab tabItem1 = tabBuilder.build(this);

        tabBuilder.setNormalDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_nor));
        tabBuilder.setSelectedDrawable(ContextCompat.getDrawable(this, R.mipmap.tab2_sel));
        tabBuilder.setAllowIconDrawOutside(false);
        tabBuilder.skinChangeWithTintColor(false);
        QMUITab tabItem2 = tabBuilder.build(this);


        tabSegment.addTab(tabItem1);
        tabSegment.addTab(tabItem2);

        // Pushes the two added tabs into the strip's views.
        tabSegment.notifyDataChanged();
    }

    /**
     * When adsBlocked is set, no banner is shown at all. AdManager is set up only in mode 2, but
     * showBannerAd runs in every other mode too.
     */
    private void setupBanner() {
        if (AdConfig.adsBlocked)
            return;
        if (AdConfig.launchCount == 2) {
            AdManager adManager = AdManager.getInstance();

            adManager.setActivity(this);
            adManager.showAdOrLogin(false, false);

        }
        // The banner goes into the bannerView container bound from activity_main.
        showBannerAd(bannerView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void init() {
        // Replaces the default window transition with a fade when this screen opens.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        setupTabSegment();
        setupViewPager();
        setupBanner();
    }
}
