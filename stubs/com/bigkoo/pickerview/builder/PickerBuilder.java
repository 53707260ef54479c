/*
 * Stand-in for PickerView 4.1 (com.bigkoo.pickerview), not served on Maven Central: the settings
 * both builders share. The wheels are the platform's NumberPicker, which draws its own divider and
 * row spacing, so those two settings are accepted and left to it.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

public abstract class PickerBuilder<B extends PickerBuilder<B>> {

    public final Context context;
    public String titleText = "";
    public int titleBgColor = Color.WHITE;
    public int bgColor = Color.WHITE;
    public int cancelColor = Color.BLUE;
    public int titleColor = Color.BLACK;
    public int submitColor = Color.BLUE;
    public int textColorCenter = Color.BLACK;
    public int textColorOut = Color.GRAY;
    public boolean isDialog;
    public ViewGroup decorView;

    PickerBuilder(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B setTitleText(String titleText) {
        this.titleText = titleText;
        return self();
    }

    public B setDividerColor(int dividerColor) {
        return self();
    }

    public B setLineSpacingMultiplier(float lineSpacingMultiplier) {
        return self();
    }

    public B setTitleBgColor(int titleBgColor) {
        this.titleBgColor = titleBgColor;
        return self();
    }

    public B setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return self();
    }

    public B setCancelColor(int cancelColor) {
        this.cancelColor = cancelColor;
        return self();
    }

    public B setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return self();
    }

    public B setSubmitColor(int submitColor) {
        this.submitColor = submitColor;
        return self();
    }

    public B setTextColorCenter(int textColorCenter) {
        this.textColorCenter = textColorCenter;
        return self();
    }

    public B setTextColorOut(int textColorOut) {
        this.textColorOut = textColorOut;
        return self();
    }

    public B isDialog(boolean isDialog) {
        this.isDialog = isDialog;
        return self();
    }

    public B setDecorView(ViewGroup decorView) {
        this.decorView = decorView;
        return self();
    }
}
