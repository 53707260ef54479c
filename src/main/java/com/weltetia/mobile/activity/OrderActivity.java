/*
 * Shows orders in three tabs, pairing a LazyViewPager with a TabLayout as MainActivity does, but
 * wired directly in onCreate. Every page comes from OrderFragment.getInstance with no position
 * argument, so this adapter gives the pages no per-tab input.
 */
package com.weltetia.mobile.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.ViewGroup;

import com.weltetia.mobile.R;
import com.weltetia.mobile.fragment.OrderFragment;
import com.weltetia.mobile.view.lazyViewPager.LazyFragmentPagerAdapter;
import com.weltetia.mobile.view.lazyViewPager.LazyViewPager;

public class OrderActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        TabLayout tabLayout = $(R.id.tabs);
        final LazyViewPager viewPager = $(R.id.container);
        viewPager.setAdapter(sectionsPagerAdapter);
        // Listeners in both directions keep the tab indicator and the current page in step. Unlike
        // MainActivity, setSlide is not called here.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
    }

    /**
     * 订单页的分页适配器，每页返回一个订单 Fragment
     */
    class SectionsPagerAdapter extends LazyFragmentPagerAdapter {

        SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment getItem(ViewGroup container, int position) {
            // The position is ignored, so all three pages come from the same call.
            return OrderFragment.getInstance();
        }

        @Override
        public int getCount() {
            // Fixes the page count at three; the number of tabs in activity_order should match so
            // that every tab has a page.
            return 3;
        }
    }

}
