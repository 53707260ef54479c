/*
 * Stand-in for PickerView 4.1 (com.bigkoo.pickerview), not served on Maven Central: what both
 * pickers share. The content is a title bar (cancel, title, submit) over a row of wheels, or the
 * caller's own layout; it is shown in its own Dialog (isDialog) or inside the decor view.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.PickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;

import java.util.List;

public abstract class BasePickerView {

    private final PickerBuilder<?> mBuilder;
    private final ViewGroup mContentView;
    private final ViewGroup mShownView;
    private Dialog mDialog;
    private final ViewGroup mDecorView;
    protected final LinearLayout mWheelsLayout;
    protected View mClickView;

    BasePickerView(PickerBuilder<?> builder, int layoutRes, CustomListener customListener, int backgroundId) {
        mBuilder = builder;
        Context context = builder.context;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(builder.bgColor);
        mContentView = content;
        if (layoutRes != 0) {
            View custom = LayoutInflater.from(context).inflate(layoutRes, content, true);
            mWheelsLayout = (LinearLayout) content.findViewById(context.getResources().getIdentifier("timepicker", "id", context.getPackageName()));
            customListener.customLayout(custom);
        } else {
            LinearLayout titleBar = new LinearLayout(context);
            titleBar.setBackgroundColor(builder.titleBgColor);
            titleBar.addView(button(context, "取消", builder.cancelColor, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            }));
            TextView title = button(context, builder.titleText, builder.titleColor, null);
            title.setGravity(Gravity.CENTER);
            titleBar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            titleBar.addView(button(context, "确定", builder.submitColor, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    returnData();
                    dismiss();
                }
            }));
            content.addView(titleBar);
            mWheelsLayout = new LinearLayout(context);
            mWheelsLayout.setGravity(Gravity.CENTER);
            content.addView(mWheelsLayout);
        }
        if (builder.isDialog) {
            mDialog = new Dialog(context);
            mDialog.setContentView(content);
            mShownView = content;
            mDecorView = null;
        } else {
            // Tapping the shaded area around the picker does nothing in this stub, unlike
            // PickerView, which by default dismisses the picker on an outside tap.
            FrameLayout outside = new FrameLayout(context);
            outside.setBackgroundColor(backgroundId);
            outside.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            mShownView = outside;
            mDecorView = builder.decorView != null ? builder.decorView
                    : (ViewGroup) ((Activity) context).getWindow().getDecorView();
        }
    }

    private static TextView button(Context context, String text, int color, View.OnClickListener listener) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(color);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setOnClickListener(listener);
        return view;
    }

    protected NumberPicker addWheel() {
        NumberPicker wheel = new NumberPicker(mBuilder.context);
        wheel.setTextColor(mBuilder.textColorCenter);
        wheel.setWrapSelectorWheel(false);
        mWheelsLayout.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    /**
     * Fills a wheel with the items' texts and selects the given index; without items it hides.
     */
    protected static void setItems(NumberPicker wheel, List<?> items, int selected) {
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
            return;
        }
        String[] texts = new String[items.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.valueOf(items.get(i));
        }
        wheel.setVisibility(View.VISIBLE);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.max(0, Math.min(selected, texts.length - 1)));
    }

    protected static int selected(NumberPicker wheel) {
        return wheel.getVisibility() == View.VISIBLE ? wheel.getValue() : 0;
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public void setKeyBackCancelable(boolean cancelable) {
        // Outside dialog mode this does nothing here, unlike PickerView, which also turns back-key
        // dismissal on or off for a picker shown in the decor view.
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        } else if (mShownView.getParent() == null) {
            mDecorView.addView(mShownView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * The view is handed to the listener with the selection.
     */
    public void show(View v, boolean withAnim) {
        // withAnim is ignored, so the picker appears, and later goes, at once; PickerView slides
        // it in and out when withAnim is true.
        mClickView = v;
        show();
    }

    public void dismiss() {
        if (mDialog != null) {
            mDialog.dismiss();
        } else if (mShownView.getParent() != null) {
            mDecorView.removeView(mShownView);
        }
    }

    /**
     * Hands the current selection to the listener.
     */
    public abstract void returnData();
}
