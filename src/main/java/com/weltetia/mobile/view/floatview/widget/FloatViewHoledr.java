/*
 * Holds the callback interface that FloatViewLayout calls when its floating button is tapped.
 */
package com.weltetia.mobile.view.floatview.widget;

/**
 * 悬浮按钮的回调
 */
public class FloatViewHoledr {

    public interface FloatViewClickListener {
        void onFloatViewClick();
    }
}
