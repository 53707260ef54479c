/*
 * Stand-in for Luban (top.zibin.luban), an image compression library that Maven Central does not
 * serve. get() compresses for real: each image over the ignoreBy size that the predicate accepts is
 * decoded with a sample size and written as a JPEG into the target directory; the others are
 * returned as they are, in input order.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class Luban {

    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 60;

    private List<File> mFiles = new ArrayList<>();
    private int mIgnoreByKb = 100;
    private String mTargetDir;
    private CompressionPredicate mPredicate;

    private Luban(Context context) {
        mTargetDir = context.getCacheDir().getAbsolutePath();
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban load(List<File> files) {
        mFiles.addAll(files);
        return this;
    }

    public Luban ignoreBy(int kb) {
        mIgnoreByKb = kb;
        return this;
    }

    public Luban setTargetDir(String dir) {
        mTargetDir = dir;
        return this;
    }

    public Luban filter(CompressionPredicate predicate) {
        mPredicate = predicate;
        return this;
    }

    public List<File> get() throws IOException {
        List<File> result = new ArrayList<>();
        for (File file : mFiles) {
            boolean skip = file.length() <= mIgnoreByKb * 1024L
                    || (mPredicate != null && !mPredicate.apply(file.getPath()));
            result.add(skip ? file : compress(file));
        }
        return result;
    }

    private File compress(File file) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int sampleSize = 1;
        // The sample size only doubles until the longer side fits 1280 pixels, and the image is
        // never turned, unlike Luban, which sizes by its own aspect-ratio rules and rotates JPEGs
        // by their EXIF orientation.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        if (bitmap == null) {
            throw new IOException("Cannot decode " + file);
        }
        File out = new File(mTargetDir, UUID.randomUUID() + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, os);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
