/*
 * Prepares the application for a test run in onCreate, before App.onCreate runs. It starts the
 * gateway server and publishes its URL, replaces the RetrofitClient singleton with one built on
 * this context, and sets cached statics of the app and its libraries back to null. It also points
 * the application info at a private directory holding a one-entry base.apk. Fresco is started only
 * after super.onCreate, configured so that it needs no native code.
 */
package com.weltetia.mobile;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import android.support.v4.content.FileProvider;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.weltetia.mobile.net.RetrofitClient;

import gateway.GatewayServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The app as the host (Robolectric) runs it: each test is a fresh process, so the process-wide
 * singletons start empty; Fresco gets the application paths a device has and its Java-only
 * pipeline; Retrofit delivers replies on the main thread, as it does on a device.
 */
public class TestApp extends App {

    /**
     * One server per process, created on first use inside the synchronized gateway().
     */
    private static GatewayServer sGateway;

    /**
     * The gateway stand-in of this process, started on a free loopback port the first time; the
     * setting weltetia.gateway points the app at it.
     */
    public static synchronized GatewayServer gateway() {
        if (sGateway == null) {
            try {
                // Port 0 lets the system choose a free port. A bind failure is rethrown unchecked,
                // so the run stops at once.
                sGateway = GatewayServer.start(0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("weltetia.gateway", sGateway.getUrl());
        }
        return sGateway;
    }

    @Override
    public void onCreate() {
        // Called first so that weltetia.gateway is set before any later step reads settings.
        gateway();
        // Code that checks java.vm.name sees Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            // The static context is set before the constructor runs. The new client then replaces
            // SingletonHolder.INSTANCE, so the holder's own first-use instance is never the one in
            // use.
            Field context = RetrofitClient.class.getDeclaredField("sContext");
            context.setAccessible(true);
            context.set(null, this);
            Constructor<RetrofitClient> client = RetrofitClient.class.getDeclaredConstructor(Context.class);
            client.setAccessible(true);
            Field instance = Class.forName("com.weltetia.mobile.net.RetrofitClient$SingletonHolder").getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, client.newInstance(this));
            // Each named static is set to null; a missing class or field throws, and the catch
            // below turns that into IllegalStateException.
            resetStatic("com.weltetia.mobile.dialog.LoadingDialog", "mDialog");
            resetStatic("com.weltetia.mobile.db.DataDao", "sDao");
            resetStatic("com.weltetia.mobile.db.DB", "sInstance");
            resetStatic("cn.jpush.android.api.JPushInterface", "sAlias");
            resetStatic("com.yanzhenjie.album.app.album.AlbumActivity", "sResult");
            // FileProvider keeps its path setups in the static map sCache. Clearing it stops paths
            // from an earlier application object being reused.
            Field paths = FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((Map<?, ?>) paths.get(null)).clear();
            // App's own cached statics are put back to their empty values.
            sHomeData = null;
            sControl = null;
            sChargeTaskList = null;
            sCharge = null;
            sIsExp = false;
            ApplicationInfo info = getApplicationInfo();
            File dir = getDir("host", MODE_PRIVATE);
            File apk = new File(dir, "base.apk");
            // A zip with one empty entry is enough to give sourceDir a readable archive;
            // nativeLibraryDir points at the same private directory.
            try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
                zip.putNextEntry(new ZipEntry("placeholder"));
                zip.closeEntry();
            }
            info.nativeLibraryDir = dir.getAbsolutePath();
            info.sourceDir = apk.getAbsolutePath();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        // Runs only after the gateway, the client, the cleared statics and the paths are all in
        // place.
        super.onCreate();
        // BUFFER_MEMORY chunks, the Java transcoder and disabled native code keep Fresco's
        // pipeline free of native libraries.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                .experiment().setNativeCodeDisabled(true)
                .build());
    }

    /**
     * Sets a static field to null by class and field name.
     */
    private static void resetStatic(String className, String field) throws Exception {
        Class<?> cls = Class.forName(className);
        Field f = cls.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }
}
