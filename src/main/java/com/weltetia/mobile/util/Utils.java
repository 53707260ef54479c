/*
 * Gathers app-wide helpers: MD5 hashing, logout, a version check, package version lookup, a date
 * picker, single-file upload and image compression. The version check posts to the server and
 * compares the returned version with this package's version code. When the server's version is
 * newer, it shows a dialog whose buttons open the download link in a browser or, for a forced
 * update, leave the app. UploadAsyncTask runs compress on a worker thread, wraps each result as an
 * UploadImage with a FileProvider Uri, and hands the images back to the activity that started it.
 */
package com.weltetia.mobile.util;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;

import com.weltetia.mobile.App;
import com.weltetia.mobile.R;
import com.weltetia.mobile.activity.CollectionUserInfoActivity;
import com.weltetia.mobile.activity.LoginActivity;
import com.weltetia.mobile.activity.UserInfoActivity;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.CheckVersion;
import com.weltetia.mobile.bean.UploadImage;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.dialog.MessageDialogFragment;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.yanzhenjie.album.AlbumFile;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import okhttp3.FormBody;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;

public class Utils {

    /**
     * 32 位小写的 MD5
     */
    public static String stringToMD5(String text) {
        try {
            // Hashes the text's UTF-8 bytes, so the digest does not depend on the platform's
            // default charset.
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xff makes each byte unsigned before formatting, so the result is
                // always 32 hex digits; for example, byte -1 becomes "ff" and byte 10 becomes
                // "0a".
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            // Both checked exceptions are rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }

    /**
     * 退出登录，回到不显示启动页的登录页
     */
    public static void clickLogout(Context context) {
        PrefUtils.saveLogout(true);
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(C.EXTRA_IS_SHOW_SPALSH, false);
        // NEW_TASK with CLEAR_TASK drops every activity of the current task, so Back cannot return
        // to the logged-in pages; NEW_TASK also lets a non-activity context start the page.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
    }

    /**
     * 检查版本，有新版本时提示更新
     */
    public static void checkVersion(final FragmentActivity activity) {
        // The update check sends an empty parameter map; HttpCfg builds the form body from the API
        // name.
        FormBody body = HttpCfg.getRequestBody(HttpCfg.API_CHECK_UPDATE, new HashMap<String, String>());
        RetrofitClient.getInstance(activity).createBaseApi().apicheckVersion(body)
                .enqueue(new BaseCallback<BaseStatus<CheckVersion>>(activity) {
                    @Override
                    public void onSuccess(BaseStatus<CheckVersion> status) {
                        super.onSuccess(status);
                        final CheckVersion checkVersion = status.getData();
                        // Stops when the server's version is not newer than the installed version
                        // code, or when the activity is closing and can no longer host a dialog.
                        if (checkVersion.getCurrentVersion() <= getVersionCode() || activity.isFinishing()) {
                            return;
                        }
                        final MessageDialogFragment dialog = MessageDialogFragment.getInstance("新版本", "您有新版本，请更新！");
                        dialog.show(activity.getSupportFragmentManager(), MessageDialogFragment.class.getSimpleName());
                        // For a forced update, the negative button becomes an exit, and neither
                        // Back nor an outside tap can dismiss the dialog.
                        if (checkVersion.getForceUpdating() == HttpCfg.FORCE_UPATE_1) {
                            dialog.setNegativeText(activity.getString(R.string.dialog_negative_exit));
                            dialog.setOnClickNegative(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismissAllowingStateLoss();
                                    exit(activity);
                                }
                            });
                            dialog.setCancelable(false);
                            dialog.setCanceledOnTouchOutside(false);
                        }
                        dialog.setOnClickPositive(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The positive button opens the download URL in a browser rather
                                // than downloading inside the app.
                                downloadFromBrowse(activity, checkVersion.getCurrentVersionUrl());
                            }
                        });
                    }
                });
    }

    private static PackageInfo getPackageInfo() {
        try {
            return App.Ct().getPackageManager().getPackageInfo(App.Ct().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // A lookup failure for the app's own package is rethrown unchecked, so the version
            // getters need no try block.
            throw new IllegalStateException(e);
        }
    }

    public static int getVersionCode() {
        return getPackageInfo().versionCode;
    }

    public static String getVersionName() {
        return getPackageInfo().versionName;
    }

    public static void exit(Activity activity) {
        // finishAffinity closes this activity and the ones below it in the task that share its
        // affinity.
        activity.finishAffinity();
    }

    public static void downloadFromBrowse(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void showDatePickerDialog(Context context, long initMillis, DatePickerDialog.OnDateSetListener listener) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(initMillis);
        // Calendar months start at 0, the same base DatePickerDialog expects, so the month passes
        // through unchanged.
        new DatePickerDialog(context, listener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    public static void uploadImage(Context context, File file, BaseCallback<BaseStatus<String>> callback) {
        RetrofitClient.getInstance(context).createBaseApi().apiUpload(HttpCfg.getFileRequest(file)).enqueue(callback);
    }

    /**
     * 压缩后的图片目录（FileProvider 的 cache-path）
     */
    public static String getPath(Context context) {
        // Compressed images go into a luban folder in the cache dir; mkdirs does nothing when the
        // folder already exists.
        File dir = new File(context.getCacheDir(), "luban");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * The files compressed into the app's folder (gifs and small files as they are); the originals
     * when the compression fails.
     */
    public static List<File> compress(Context context, List<File> originalFiles) {
        List<File> files = null;
        try {
            // ignoreBy(100) leaves files at or under Luban's size threshold uncompressed, and
            // get() compresses synchronously, so this must run off the main thread.
            files = Luban.with(context).load(originalFiles).ignoreBy(100).setTargetDir(getPath(context))
                    .filter(new CompressionPredicate() {
                        @Override
                        public boolean apply(String path) {
                            // Returning false skips compression, so empty paths and GIFs (matched
                            // case-insensitively) are passed through untouched.
                            return !(TextUtils.isEmpty(path) || path.toLowerCase().endsWith(".gif"));
                        }
                    }).get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        //压缩失败时使用原图
        return files != null ? files : originalFiles;
    }

    /**
     * 压缩选择的图片，交给页面显示并上传
     */
    public static class UploadAsyncTask extends AsyncTask<ArrayList<AlbumFile>, Void, List<UploadImage>> {
        /**
         * Holds the activity weakly so a closed activity can be collected while compression runs.
         */
        private WeakReference<Activity> mWeakReference;

        public UploadAsyncTask(Activity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before the work starts; onPostExecute dismisses the dialog
            // again.
            LoadingDialog.showDialog(mWeakReference.get());
        }

        @SafeVarargs
        @Override
        protected final List<UploadImage> doInBackground(ArrayList<AlbumFile>... params) {
            Activity activity = mWeakReference.get();
            List<UploadImage> images = new ArrayList<>();
            // If the activity is already gone, an empty list comes back, so onPostExecute only
            // dismisses the dialog.
            if (activity == null) {
                return images;
            }
            List<File> originalFiles = new ArrayList<>();
            // Only the first argument is read, so execute must pass all selected album files as
            // one list.
            for (AlbumFile albumFile : params[0]) {
                originalFiles.add(new File(albumFile.getPath()));
            }
            for (File file : compress(activity, originalFiles)) {
                // The authority is the package name plus ".fileprovider", which has to match the
                // app's declared provider; the file must lie under a path that provider shares,
                // such as the luban cache folder.
                UploadImage uploadImage = new UploadImage(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file));
                uploadImage.setFile(file);
                images.add(uploadImage);
            }
            return images;
        }

        @Override
        protected void onPostExecute(List<UploadImage> images) {
            LoadingDialog.dismissDialog();
            Activity activity = mWeakReference.get();
            for (UploadImage image : images) {
                // Each image is shown and then uploaded in turn; any other activity type, or a
                // null activity, receives nothing.
                if (activity instanceof UserInfoActivity) {
                    ((UserInfoActivity) activity).setUploadImage(image);
                    ((UserInfoActivity) activity).uploadImage(image);
                } else if (activity instanceof CollectionUserInfoActivity) {
                    ((CollectionUserInfoActivity) activity).setUploadImage(image);
                    ((CollectionUserInfoActivity) activity).uploadImage(image);
                }
            }
        }
    }
}
