/*
 * Starts the activity the manifest marks as the launcher for this package, plays the splash to its
 * end and follows the screens the app opens, then describes the final screen. dump prints the
 * visible view tree with ids, texts and bounds. The screenshot is drawn from the decor view and
 * written as a PNG to the path in the launch.screenshot property, which defaults to
 * target/screenshots/launch.png.
 */
package com.weltetia.mobile;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: starts the app the way a launcher would, in its host, against the gateway
 * stand-in: the manifest's launcher screen, the splash clip played to its end, then every screen
 * the app opens. Prints the visible screen and saves a PNG. Its name does not match Surefire's
 * default includes, so it only runs when asked for (see the README).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

    @Test
    public void launch() throws Exception {
        System.out.println("Gateway stand-in: " + TestApp.gateway().getUrl());
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        // Takes the first match. With no launcher entry, found.get(0) throws and the run fails.
        String name = found.get(0).activityInfo.name;
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // The class is loaded by its manifest name, so the cast is unchecked, and the intent is
        // pointed at that class explicitly.
        Activity activity = Robolectric.buildActivity(cls, intent.setClassName(app, name)).setup().get();
        endSplash(activity);
        activity = followStartedActivities(activity);

        View decor = activity.getWindow().getDecorView();
        System.out.println("Launched " + activity.getClass().getName() + " (" + decor.getWidth() + "x" + decor.getHeight() + ")");
        dump(decor, 0);
        // A launch.screenshot system property overrides the output path.
        File out = new File(System.getProperty("launch.screenshot", "target/screenshots/launch.png"));
        try {
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // a device draws frames on: the second frame shows what has faded in (Fresco's images)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            decor.draw(new Canvas(bitmap));
            // getAbsoluteFile comes first because a bare relative name such as launch.png has no
            // parent; without it, no folder would be created.
            out.getAbsoluteFile().getParentFile().mkdirs();
            try (OutputStream os = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            }
            System.out.println("Screenshot: " + out.getAbsolutePath());
        } catch (RuntimeException | LinkageError e) {
            System.out.println("No screenshot on this machine: " + e);
        }
    }

    private static void dump(View v, int depth) {
        // A hidden view's whole subtree is skipped, so the listing shows only what is on screen.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            try {
                // Runtime ids have no resource entry and throw, so the view is listed without a
                // name.
                sb.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (RuntimeException ignored) {
                // an id without a name
            }
        }
        if (v instanceof TextView) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        // Bounds are relative to the parent: a TextView at depth 2 prints as four spaces, then
        // TextView #tv_title "Hi" [0,0 100x40].
        sb.append(" [").append(v.getLeft()).append(',').append(v.getTop()).append(' ')
                .append(v.getWidth()).append('x').append(v.getHeight()).append(']');
        System.out.println(sb);
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), depth + 1);
            }
        }
    }
}
