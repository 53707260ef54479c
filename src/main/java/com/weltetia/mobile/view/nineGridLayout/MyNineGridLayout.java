/*
 * Lays image URLs out as a square grid of Fresco views, three per row with a 4dp gap. setUrlList
 * rebuilds the children; onMeasure sizes each square from the offered width; onLayout places the
 * squares by index, stepping by each child's measured width. setIsShowAll and setImageClickable
 * are only read inside setUrlList, so they must be set before it.
 */
package com.weltetia.mobile.view.nineGridLayout;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 九宫格图片：一张时占两列宽，多张时每行三张，最多九张。可点击时点击图片打开原图。
 */
public class MyNineGridLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;
    private static final int COLUMNS = 3;

    private final int mSpacing;
    private boolean mIsShowAll;
    private boolean mImageClickable = true;

    public MyNineGridLayout(Context context) {
        this(context, null);
    }

    public MyNineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 4dp in pixels, truncated: at density 2 this is 8px.
        mSpacing = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /**
     * true：显示全部图片；false：最多显示九张
     */
    public void setIsShowAll(boolean isShowAll) {
        mIsShowAll = isShowAll;
    }

    public void setImageClickable(boolean clickable) {
        mImageClickable = clickable;
    }

    public void setUrlList(List<String> urlList) {
        removeAllViews();
        // null hides the layout. An empty list keeps it visible, and onMeasure then gives it
        // height 0.
        if (urlList == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // Without show-all, 12 URLs give 9 images; with show-all, all 12 are added over four rows.
        int count = mIsShowAll ? urlList.size() : Math.min(urlList.size(), MAX_COUNT);
        for (int i = 0; i < count; i++) {
            final String url = urlList.get(i);
            SimpleDraweeView image = new SimpleDraweeView(getContext());
            image.setImageURI(url);
            if (mImageClickable) {
                image.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            addView(image);
        }
    }

    private int cellSize(int width) {
        // A width of 300 with an 8px gap gives (300 - 16) / 3 = 94.
        return (width - mSpacing * (COLUMNS - 1)) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        // A lone image spans two cells plus the gap between them: 94 * 2 + 8 = 196.
        int cell = count == 1 ? cellSize(width) * 2 + mSpacing : cellSize(width);
        // Rounds up: 4 images make 2 rows, so the height is 2 * 94 + 8 = 196.
        int rows = (count + COLUMNS - 1) / COLUMNS;
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, count == 0 ? 0 : rows * cell + (rows - 1) * mSpacing);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int size = child.getMeasuredWidth();
            // The column comes from i % 3 and the row from i / 3. The lone wide image sits at 0,0
            // because only index 0 is used.
            int left = (i % COLUMNS) * (size + mSpacing);
            int top = (i / COLUMNS) * (size + mSpacing);
            child.layout(left, top, left + size, top + size);
        }
    }
}
