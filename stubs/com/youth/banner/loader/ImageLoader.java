/*
 * Stand-in for Banner 1.4's ImageLoader (com.youth.banner), not served on Maven Central: the base
 * of the app's loaders, giving a plain ImageView per page.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader implements ImageLoaderInterface<ImageView> {

    @Override
    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
