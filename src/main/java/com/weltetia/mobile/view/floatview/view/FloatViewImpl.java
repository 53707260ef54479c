/*
 * Supplies FloatViewLayout with the button's view, its margin from the edges in px, and whether
 * the button gets a background tint.
 */
package com.weltetia.mobile.view.floatview.view;

import android.view.View;

/**
 * 悬浮按钮的内容
 */
public abstract class FloatViewImpl {

    public abstract View createFloatView();

    /**
     * 悬浮按钮与左右边的距离（px）
     */
    public abstract int setFloatViewSideOffset();

    /**
     * 悬浮按钮是否带半透明背景
     */
    public abstract boolean setEnableBackground();
}
