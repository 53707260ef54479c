/*
 * Lets swipe paging be switched off. With mSlide false, neither touch method calls ViewPager's, so
 * no swipe is intercepted or handled, while setCurrentItem still changes pages.
 */
package com.weltetia.mobile.view.lazyViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 配合 LazyFragmentPagerAdapter 使用的 ViewPager，可以关闭手势滑动
 */
public class LazyViewPager extends ViewPager {

    private boolean mSlide = true;

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlide(boolean slide) {
        mSlide = slide;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Short-circuits: when sliding is off, the superclass never sees the event, which is left
        // to the children.
        return mSlide && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mSlide && super.onTouchEvent(ev);
    }
}
