package com.melvozo.frame.qseven;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import butterknife.BindView;

import com.melvozo.frame.qseven.base.TabPage;
import com.melvozo.frame.qseven.core.AdManager;
import com.melvozo.frame.qseven.core.AppConfig;
import com.melvozo.frame.qseven.core.BaseActivity;
import com.melvozo.frame.qseven.fragment.HomeFrament;
import com.melvozo.frame.qseven.fragment.Tab2Frament;
import com.qmuiteam.qmui.widget.QMUIViewPager;
import com.qmuiteam.qmui.widget.tab.QMUITab;
import com.qmuiteam.qmui.widget.tab.QMUITabBuilder;
import com.qmuiteam.qmui.widget.tab.QMUITabSegment;

import support.display.ui.util.DisplayHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Two-tab home screen: a pager with swiping turned off, a tab segment, and a banner area that
 * depends on the ad settings.
 */
public class MainActivity extends BaseActivity {
    @BindView(R.id.pager)
    QMUIViewPager viewPager;
    @BindView(R.id.tabs)
    QMUITabSegment tabSegment;
    @BindView(R.id.bannerView)
    FrameLayout bannerView;
    /**
     * List order is page order: index 0 is Tab2Frament and index 1 is HomeFrament.
     */
    private ArrayList<TabPage> pages;

    /**
     * Hands out the fragments already in the list, so the list holds the only instances the pager
     * sees.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        private List<TabPage> items;

        public TabPagerAdapter(FragmentManager fm, List<TabPage> items) {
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

    public MainActivity() {
        new HashMap<>();
    }

    private void setupViewPager() {
        pages = new ArrayList<TabPage>();
        pages.add(new Tab2Frament());
        pages.add(new HomeFrament());
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), pages));
        // With swiping off, only the tabs can change the page.
        viewPager.setSwipeable(false);
        tabSegment.M(viewPager, false);
    }

    private void setupTabSegment() {
        QMUITabBuilder tabBuilder = tabSegment.G();
        tabBuilder.j(null, Typeface.DEFAULT_BOLD);
        tabBuilder.g(1.0f);
        tabBuilder.i(DisplayHelper.toPx(this, 13), DisplayHelper.toPx(this, 13));
        tabBuilder.b(false);

        tabBuilder.e(ContextCompat.getDrawable(this, R.mipmap.tab1_nor));
        tabBuilder.f(ContextCompat.getDrawable(this, R.mipmap.tab1_sel));
        tabBuilder.b(false);
        tabBuilder.k(false);
        QMUITab tabItem1 = tabBuilder.a(this);

        tabBuilder.e(ContextCompat.getDrawable(this, R.mipmap.tab2_nor));
        tabBuilder.f(ContextCompat.getDrawable(this, R.mipmap.tab2_sel));
        tabBuilder.b(false);
        tabBuilder.k(false);
        QMUITab tabItem2 = tabBuilder.a(this);


        // Tabs are added in the same order as the pages, so tab N shows page N; keep both lists
        // the same length and order.
        tabSegment.p(tabItem1);
        tabSegment.p(tabItem2);

        tabSegment.A();
    }

    /**
     * When hideAds is set, no banner is shown at all. AdManager is set up only in mode 2, but
     * showBanner runs in every other mode too.
     */
    private void setupBanner() {
        if (AppConfig.hideAds)
            return;
        if (AppConfig.adMode == 2) {
            AdManager adManager = AdManager.getInstance();

            adManager.attach(this);
            adManager.load(false);

        }
        showBanner(bannerView, (ViewGroup) findViewById(R.id.bannerView2));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews() {
        // Sets the fade animation for this activity's entry transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // Tabs are built and added before the pager is attached to the segment.
        setupTabSegment();
        setupViewPager();
        setupBanner();
    }
}
