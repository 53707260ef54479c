/*
 * Plugs Fresco into the banner: createImageView supplies a SimpleDraweeView, and displayImage sets
 * each item's path on it as a URI for Fresco to fetch.
 */
package com.weltetia.mobile.view;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.youth.banner.loader.ImageLoader;

/**
 * 轮播图的图片由 Fresco 加载
 */
public class FrescoImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // String.valueOf accepts any path object; a null path becomes the text "null".
        imageView.setImageURI(Uri.parse(String.valueOf(path)));
    }

    @Override
    public ImageView createImageView(Context context) {
        return new SimpleDraweeView(context);
    }
}
