/*
 * Loads album thumbnails and previews through Fresco's image pipeline into a plain ImageView. A
 * path starting with "/" is read as a local file, and anything else is parsed as a URI. The
 * ImageView is tagged with that URI, so a late result for a recycled view is dropped.
 */
package com.weltetia.mobile.view;

import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

import java.io.File;

/**
 * 相册的缩略图和预览图由 Fresco 的图片管道解码
 */
public class MediaLoader implements AlbumLoader {

    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        load(imageView, albumFile.getPath());
    }

    @Override
    public void load(final ImageView imageView, String url) {
        Uri uri = url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
        // The tag is overwritten on each load, so only the most recent request for this view may
        // set its image.
        imageView.setTag(uri);
        DataSource<CloseableReference<CloseableImage>> dataSource = Fresco.getImagePipeline()
                .fetchDecodedImage(ImageRequest.fromUri(uri), imageView.getContext());
        final Uri requested = uri;
        // Results are delivered on the UI thread because the bitmap is set on the view directly.
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                // 图片管道回收 bitmap，所以显示其副本；条目复用后不再显示旧图
                if (bitmap != null && requested.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap.copy(bitmap.getConfig(), false));
                }
            }

            // Failures are ignored, leaving whatever the view showed before.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }
}
