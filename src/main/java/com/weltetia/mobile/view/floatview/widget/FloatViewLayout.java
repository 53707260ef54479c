package com.weltetia.mobile.view.floatview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.weltetia.mobile.view.floatview.view.FloatViewImpl;

/**
 * 在内容之上显示一个可拖动的悬浮按钮，松手后靠向最近的左右边
 */
public class FloatViewLayout extends FrameLayout {

    private View mFloatView;
    private int mSideOffset;
    private FloatViewHoledr.FloatViewClickListener mListener;

    public FloatViewLayout(Context context) {
        this(context, null);
    }

    public FloatViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFloatView(FloatViewImpl floatViewImpl) {
        if (mFloatView != null) {
            removeView(mFloatView);
        }
        mSideOffset = floatViewImpl.setFloatViewSideOffset();
        mFloatView = floatViewImpl.createFloatView();
        if (floatViewImpl.setEnableBackground()) {
            mFloatView.setBackgroundColor(0x33000000);
        }
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
        params.setMargins(mSideOffset, mSideOffset, mSideOffset, mSideOffset);
        addView(mFloatView, params);
        mFloatView.setOnTouchListener(new DragTouchListener());
    }

    public void isShowFloatView(boolean show) {
        if (mFloatView != null) {
            mFloatView.setVisibility(show ? VISIBLE : GONE);
        }
    }

    public void setOnFloatViewClickListener(FloatViewHoledr.FloatViewClickListener listener) {
        mListener = listener;
        mFloatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onFloatViewClick();
                }
            }
        });
    }

    private class DragTouchListener implements OnTouchListener {
        private float mDownX;
        private float mDownY;
        private boolean mDragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = event.getRawX() - v.getTranslationX();
                    mDownY = event.getRawY() - v.getTranslationY();
                    mDragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mDownX;
                    float dy = event.getRawY() - mDownY;
                    int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    if (mDragging || Math.abs(dx - v.getTranslationX()) > slop || Math.abs(dy - v.getTranslationY()) > slop) {
                        mDragging = true;
                        v.setTranslationX(Math.max(-v.getLeft(), Math.min(dx, getWidth() - v.getRight())));
                        v.setTranslationY(Math.max(-v.getTop(), Math.min(dy, getHeight() - v.getBottom())));
                    }
                    return mDragging;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (mDragging) {
                        // 靠边：左边或右边（布局在右下角，平移为负值时向左）
                        float centre = v.getLeft() + v.getTranslationX() + v.getWidth() / 2f;
                        v.setTranslationX(centre < getWidth() / 2f ? mSideOffset - v.getLeft() : 0);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
        }
    }
}
