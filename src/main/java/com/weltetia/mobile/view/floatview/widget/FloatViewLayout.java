/*
 * Lays one floating button over the layout's other children, pinned to the bottom end corner with
 * the margin the FloatViewImpl gives. setFloatView builds and adds the button. isShowFloatView and
 * setOnFloatViewClickListener then act on that same view, so setFloatView must be called first.
 */
package com.weltetia.mobile.view.floatview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.weltetia.mobile.view.floatview.view.FloatViewImpl;

/**
 * 在内容之上（右下角）显示一个悬浮按钮
 */
public class FloatViewLayout extends FrameLayout {

    private View mFloatView;
    private FloatViewHoledr.FloatViewClickListener mListener;

    public FloatViewLayout(Context context) {
        this(context, null);
    }

    public FloatViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Removes any earlier button first. The new view has no click listener, so
     * setOnFloatViewClickListener must be called again after this.
     */
    public void setFloatView(FloatViewImpl floatViewImpl) {
        if (mFloatView != null) {
            removeView(mFloatView);
        }
        int sideOffset = floatViewImpl.setFloatViewSideOffset();
        mFloatView = floatViewImpl.createFloatView();
        if (floatViewImpl.setEnableBackground()) {
            mFloatView.setBackgroundColor(0x33000000);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        // The same offset goes on all four sides, but with gravity BOTTOM|END only the bottom and
        // end margins move the button.
        params.setMargins(sideOffset, sideOffset, sideOffset, sideOffset);
        addView(mFloatView, params);
    }

    public void isShowFloatView(boolean show) {
        if (mFloatView != null) {
            mFloatView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setOnFloatViewClickListener(FloatViewHoledr.FloatViewClickListener listener) {
        mListener = listener;
        // Dereferences mFloatView directly, so it throws if no button has been set. mListener is
        // read at click time, so passing null leaves taps doing nothing.
        mFloatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFloatViewClick();
                }
            }
        });
    }
}
