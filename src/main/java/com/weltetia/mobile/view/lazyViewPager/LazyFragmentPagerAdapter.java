/*
 * Adapts fragments to a ViewPager and holds back pages that implement Laziable until they first
 * become the primary page. instantiateItem only creates such a page and parks it in mLazyItems;
 * setPrimaryItem then moves it into the fragment transaction. finishUpdate commits, as one
 * transaction, every attach, add and detach queued since the last commit. Non-lazy pages are added
 * at once under a tag built from the container id and position, so a later instantiateItem finds
 * them again and only reattaches them.
 */
package com.weltetia.mobile.view.lazyViewPager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页面为 Fragment 的 PagerAdapter。实现 Laziable 的页面在被选中时才加入，预加载时只创建对象。
 */
public abstract class LazyFragmentPagerAdapter extends android.support.v4.view.PagerAdapter {

    /**
     * 标记：页面被选中时才加载
     */
    public interface Laziable {
    }

    private final FragmentManager mFragmentManager;
    private final SparseArray<Fragment> mLazyItems = new SparseArray<>();
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;

    public LazyFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    protected abstract Fragment getItem(ViewGroup container, int position);

    private static String makeFragmentName(int viewId, int position) {
        // For container id 7 and position 2 this gives android:switcher:7:2. instantiateItem uses
        // this tag to find a page that was added before.
        return "android:switcher:" + viewId + ":" + position;
    }

    private FragmentTransaction transaction() {
        // Opens one transaction on first need and shares it across callbacks until finishUpdate
        // commits it.
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        return mCurTransaction;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        String name = makeFragmentName(container.getId(), position);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            transaction().attach(fragment);
        } else {
            // A parked lazy page is returned as it is and stays out of the manager until it
            // becomes primary.
            fragment = mLazyItems.get(position);
            if (fragment == null) {
                fragment = getItem(container, position);
                if (fragment instanceof Laziable) {
                    mLazyItems.put(position, fragment);
                } else {
                    transaction().add(container.getId(), fragment, name);
                }
            }
        }
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // Parked lazy pages were never added, so they are skipped here and stay in mLazyItems for
        // reuse.
        if (fragment.isAdded()) {
            transaction().detach(fragment);
        }
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        // An identity check, so only the parked instance for this position is added, once, under
        // the same tag that non-lazy pages get.
        if (mLazyItems.get(position) == fragment) {
            mLazyItems.remove(position);
            transaction().add(container.getId(), fragment, makeFragmentName(container.getId(), position));
        }
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Runs the queued steps synchronously, even after state has been saved, then clears
            // the field so the next update opens a new transaction.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }
}
