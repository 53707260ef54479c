/*
 * Base holder that offers a short generic view lookup through ViewUtils, so subclasses can assign
 * the views they find without writing casts.
 */
package com.weltetia.mobile.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.weltetia.mobile.util.ViewUtils;

/**
 *
 * 封装 ViewHolder 为扩展
 */
public class MyViewHolder extends RecyclerView.ViewHolder {
    /**
     * E is inferred from the assignment target, for example a TextView field.
     */
    public <E extends View> E $(View view, int resId) {
        return ViewUtils.findViewById(view, resId);
    }

    public MyViewHolder(View itemView) {
        super(itemView);
    }
}
