/*
 * Screen for writing a post: the user types text, picks up to nine images into a three-column grid
 * that always ends with an add tile, and taps the toolbar action to publish. Picking or previewing
 * images passes the chosen AlbumFile list to UploadAsyncTask, which compresses the files in the
 * background, rebuilds the grid on the main thread and starts one upload per image. Each upload
 * callback then sets that tile's status and URL. Long-press dragging reorders tiles or drops them
 * on a delete bar, with mAlbumFiles kept in step with the grid. A location client started in
 * onCreate keeps mLocation set to the latest AOI name, which is sent with the post.
 */
package com.weltetia.mobile.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.api.widget.Widget;
import com.weltetia.mobile.R;
import com.weltetia.mobile.adapter.PublishImageAdapter;
import com.weltetia.mobile.bean.BaseStatus;
import com.weltetia.mobile.bean.UploadImage;
import com.weltetia.mobile.dialog.LoadingDialog;
import com.weltetia.mobile.net.BaseCallback;
import com.weltetia.mobile.net.HttpCfg;
import com.weltetia.mobile.net.RetrofitClient;
import com.weltetia.mobile.util.LogUtils;
import com.weltetia.mobile.util.Utils;
import com.weltetia.mobile.view.GridRecyclerViewItemDecoration;
import com.weltetia.mobile.view.OnRecyclerItemClickListener;
import com.weltetia.mobile.view.ToastUtil;
import com.weltetia.mobile.view.draghelper.OnDragListener;
import com.weltetia.mobile.view.draghelper.SimpleItemTouchHelperCallback;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;


/**
 * 发表页面
 */
public class PublishActivity extends BaseActivity implements AMapLocationListener {

    /**
     * Picked files in grid order, without the add tile. Each picker or preview result replaces it
     * entirely, and it is passed back as the checked list so the picker reopens with the current
     * selection. Drag and delete edit it by grid index, which lines up only because every image
     * tile comes before the add tile.
     */
    private ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();  //原始图片
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private PublishImageAdapter mImageAdapter;
    private SimpleItemTouchHelperCallback mHelperCallback;
    private ItemTouchHelper mItemTouchHelper;
    private TextView mTvDelete;
    /**
     * The one add-image tile, reused on every rebuild. It is appended after the images each time
     * the grid is refilled, so its index is always the last one.
     */
    private UploadImage mAddUploadImage;
    /**
     * Positions handed to the drag callback's filter. It holds only the add tile's index: 0 while
     * the grid is empty, and size - 1 after each rebuild or deletion.
     */
    private ArrayList<Integer> mFilterPositionList = new ArrayList<>();  //需过滤的position列表
    private EditText mEtContent;
    /**
     * AOI name from the latest successful fix. It stays null until a fix succeeds and is sent as
     * the post's position exactly as it is.
     */
    private String mLocation;

    //声明AMapLocationClient类对象
    public AMapLocationClient mlocationClient = null;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish);
        // Location starts as soon as the screen is created, so a fix has time to arrive before the
        // user publishes. The client is released in onDestroy.
        initLocation();
    }

    @Override
    protected void initView() {
        mRefreshLayout = $(R.id.srl_layout);
        // Pull-to-refresh is turned off on this screen.
        mRefreshLayout.setEnabled(false);

        mRecyclerView = $(R.id.recycler_view);
        mTvDelete = $(R.id.tv_delete_image);

        mEtContent = $(R.id.et_content);

        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.addItemDecoration(new GridRecyclerViewItemDecoration());
        mImageAdapter = new PublishImageAdapter() {
            @Override
            public boolean onItemMove(int fromPosition, int toPosition) {
                // Mirrors the adapter's move in mAlbumFiles before the adapter reorders its own
                // list, so preview and the next picker call see the same order. For example,
                // dragging index 2 to 0 removes file 2 and inserts it at the front.
                mAlbumFiles.add(toPosition, mAlbumFiles.remove(fromPosition));
                return super.onItemMove(fromPosition, toPosition);
            }
        };
        mRecyclerView.setAdapter(mImageAdapter);

        // The callback drives dragging for the adapter and reports delete-bar state and drag start
        // and end through DragListener.
        mHelperCallback = new SimpleItemTouchHelperCallback(mImageAdapter);
        mHelperCallback.setOnDragListener(new DragListener());
        mItemTouchHelper = new ItemTouchHelper(mHelperCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);
        // Taps and long presses are routed through RecyclerItemClickListener; a long press is the
        // only thing that starts a drag.
        mRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(mRecyclerView));

        // With no images yet, the add tile sits at position 0, so that is the position filtered
        // out.
        mFilterPositionList.add(0);
        mHelperCallback.filterPosition(mFilterPositionList);

        //添加最后一张添加图片
        mAddUploadImage = new UploadImage(true);
        // Before anything is picked, the add tile is the only item in the grid.
        mImageAdapter.getDataList().add(mAddUploadImage);
        mImageAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        mTvToolbarMenu.setText(R.string.bt_t_publish);
        mTvToolbarMenu.setVisibility(View.VISIBLE);
        mTvToolbarMenu.setOnClickListener(new PublishClickListener());
    }

    /**
     * 初始化定位
     */
    private void initLocation() {
        // The activity is its own listener. With high-accuracy mode and a 2000 ms interval, fixes
        // keep arriving in onLocationChanged until onDestroy.
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为AMapLocationMode.Hight_Accuracy，高精度模式。
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(2000L);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the client created in initLocation, so no more fixes reach onLocationChanged
        // after this.
        mlocationClient.onDestroy();
    }

    /**
     * Opens the multi-select picker with the camera enabled, capped at nine, and pre-checked with
     * mAlbumFiles. The whole returned selection replaces the grid, so images that were already
     * there are compressed and uploaded again.
     */
    private void selectImage() {
        Album.image(this) // Image selection.
                .multipleChoice()
                .camera(true)
                .columnCount(3)
                .selectCount(9)
                .checkedList(mAlbumFiles)
                .widget(Widget.newDarkBuilder(this)
                        .statusBarColor(0xFF2B2B2B)
                        .toolBarColor(0xFF2B2B2B)
                        .navigationBarColor(0xFF000000)
                        .title("选择图片")
                        .build())
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        // The full result list goes to the task, which stores it as mAlbumFiles
                        // before compressing.
                        new UploadAsyncTask(PublishActivity.this).execute(result);
                    }
                })
                .start();
    }

    /**
     * 预览图片
     *
     * @param curPosition 当前预览图片位置
     */
    private void previewImage(int curPosition) {
        // Guards against opening the gallery with nothing to show.
        if (mAlbumFiles == null || mAlbumFiles.size() == 0) {
            ToastUtil.showCustomLong(this, R.string.toast_please_select_image);
            return;
        }
        // The gallery starts at curPosition, a grid index that matches mAlbumFiles because images
        // come before the add tile. Unchecking images there and confirming sends the remaining
        // list through the same compress-and-upload path as a new pick.
        Album.galleryAlbum(this)
                .checkable(true)
                .checkedList(mAlbumFiles)
                .currentPosition(curPosition)
                .widget(Widget.newDarkBuilder(this)
                        .title("预览图片")
                        .build())
                .onResult(new Action<ArrayList<AlbumFile>>() {
                    @Override
                    public void onAction(@NonNull ArrayList<AlbumFile> result) {
                        new UploadAsyncTask(PublishActivity.this).execute(result);
                    }
                })
                .start();
    }

    /**
     * Static, holding the activity only through a weak reference, so a running task does not keep
     * the activity alive. The background step and the result step both return early once the
     * reference is cleared.
     */
    private static class UploadAsyncTask extends AsyncTask<ArrayList<AlbumFile>, Void, List<File>> {
        private WeakReference<PublishActivity> mWeakReference;

        public UploadAsyncTask(PublishActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            // The loading dialog covers compression and is dismissed first thing in onPostExecute,
            // even when the result is dropped.
            LoadingDialog.showDialog(mWeakReference.get());
        }

        /**
         * Compresses the picked files off the main thread; the grid and the drag filter are only
         * changed in onPostExecute, on the main thread, and not at all once the screen is gone.
         */
        @SafeVarargs
        @Override
        protected final List<File> doInBackground(ArrayList<AlbumFile>... params) {
            PublishActivity activity = mWeakReference.get();
            if (activity == null) {
                return null;
            }
            // The new selection is stored before compressing, so mAlbumFiles and the rebuilt grid
            // share one order.
            activity.mAlbumFiles = params[0];
            List<File> originalFiles = new ArrayList<>();
            for (AlbumFile albumFile : activity.mAlbumFiles) {
                File file = new File(albumFile.getPath());
                LogUtils.LOGD(getClass().getSimpleName(), "originalFile:" + file);
                originalFiles.add(file);
            }
            // Each file in the returned list becomes one grid tile in onPostExecute, in list
            // order.
            return Utils.compress(activity, originalFiles);
        }

        @Override
        protected void onPostExecute(List<File> loadList) {
            LoadingDialog.dismissDialog();
            PublishActivity activity = mWeakReference.get();
            // Null from doInBackground means the activity was already gone. In that case the old
            // grid is left as it was.
            if (activity == null || loadList == null) {
                return;
            }
            // Clearing drops the old tiles, so uploads still in flight for them fail their
            // contains check and leave the grid alone.
            activity.mImageAdapter.getDataList().clear();
            for (File file : loadList) {
                LogUtils.LOGD(getClass().getSimpleName(), "newFile:" + file);
                // Builds a content URI under the app's FileProvider authority (package name plus
                // .fileprovider) so the tile can display the compressed file.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                UploadImage uploadImage = new UploadImage(uri);
                uploadImage.setFile(file);
                activity.mImageAdapter.getDataList().add(uploadImage);
                // The tile is already in the list when its upload starts, so the callback's
                // contains check can pass.
                activity.uploadImage(uploadImage);
            }
            // The add tile goes back at the end, and its index becomes the filtered position. For
            // example, three images give four items and a filter position of 3.
            activity.mImageAdapter.getDataList().add(activity.mAddUploadImage);
            activity.mFilterPositionList.clear();
            activity.mFilterPositionList.add(activity.mImageAdapter.getDataList().size() - 1);
            activity.mHelperCallback.filterPosition(activity.mFilterPositionList);
            activity.mImageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 上传
     *
     * @param uploadImage 图片
     */
    private void uploadImage(final UploadImage uploadImage) {
        // The callback changes the tile only if it is still in the grid, because a new pick or a
        // delete can remove it before the response arrives. indexOf finds its current position
        // even after a drag.
        Utils.uploadImage(this, uploadImage.getFile(), new BaseCallback<BaseStatus<String>>(this) {
            @Override
            public void onSuccess(BaseStatus<String> response) {
                super.onSuccess(response);
                if (mImageAdapter.getDataList().contains(uploadImage)) {
                    uploadImage.setStatus(1);
                    uploadImage.setUrl("http://" + response.getData());
                    mImageAdapter.notifyItemChanged(mImageAdapter.getDataList().indexOf(uploadImage));
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                if (mImageAdapter.getDataList().contains(uploadImage)) {
                    // Status 0 lets a tap on the tile retry the upload.
                    uploadImage.setStatus(0);
                    mImageAdapter.notifyItemChanged(mImageAdapter.getDataList().indexOf(uploadImage));
                }
            }
        });
    }

    private class RecyclerItemClickListener extends OnRecyclerItemClickListener {

        public RecyclerItemClickListener(RecyclerView recyclerView) {
            super(recyclerView);
        }

        @Override
        public void onItemClick(RecyclerView.ViewHolder holder) {
            // The add tile opens the picker; image tiles act according to their upload status.
            UploadImage uploadImage = mImageAdapter.getDataList().get(holder.getAdapterPosition());
            if (uploadImage.isAddImage()) {
                selectImage();
            } else {
                if (uploadImage.getStatus() == 0) {   //失败
                    // The tile is marked as uploading (2) and redrawn before the request, so a
                    // second tap during the request only shows the toast and does not start
                    // another upload.
                    uploadImage.setStatus(2);  //上传中
                    mImageAdapter.notifyItemChanged(holder.getAdapterPosition());
                    uploadImage(uploadImage);
                } else if (uploadImage.getStatus() == 2) {   //上传中
                    ToastUtil.showCustomLong(PublishActivity.this, getString(R.string.toast_uploading_image));
                } else {
                    // Any other status, including a finished upload, opens the preview at this
                    // tile's index.
                    previewImage(holder.getAdapterPosition());
                }
            }
        }

        @Override
        public void onItemLongClick(RecyclerView.ViewHolder holder) {
            mItemTouchHelper.startDrag(holder);
        }
    }

    /**
     * 拖拽监听
     */
    private class DragListener implements OnDragListener {

        @Override
        public void deleteArea(boolean isDelete) {
            // The delete bar turns dark red with its release text while the dragged tile is over
            // it, and goes back to light red when it leaves.
            if (isDelete) {
                mTvDelete.setBackgroundResource(R.color.delete_red_dark);
                mTvDelete.setText(getResources().getString(R.string.post_delete_tv_s));
            } else {
                mTvDelete.setText(getResources().getString(R.string.post_delete_tv_d));
                mTvDelete.setBackgroundResource(R.color.delete_red_light);
            }
        }

        @Override
        public void deleteItem(RecyclerView.ViewHolder viewHolder) {
            // mAlbumFiles and the adapter drop the same index, which keeps them aligned. The
            // filtered position then moves to the new last index. For example, four images plus
            // the add tile leave four items after a delete, so the filter becomes 3.
            mAlbumFiles.remove(viewHolder.getAdapterPosition());
            mImageAdapter.onItemDismiss(viewHolder.getAdapterPosition());
            mImageAdapter.notifyDataSetChanged();
            mFilterPositionList.clear();
            mFilterPositionList.add(mImageAdapter.getDataList().size() - 1);
            mHelperCallback.filterPosition(mFilterPositionList);
        }

        @Override
        public void startDrag() {
            // The delete bar slides in when a drag starts and slides out in clearView when the
            // drag ends.
            mTvDelete.startAnimation(AnimationUtils.loadAnimation(PublishActivity.this, R.anim.dialog_bottom_enter));
            mTvDelete.setVisibility(View.VISIBLE);
        }

        @Override
        public void clearView() {
            mTvDelete.startAnimation(AnimationUtils.loadAnimation(PublishActivity.this, R.anim.dialog_bottom_exit));
            mTvDelete.setVisibility(View.GONE);
        }
    }

    /**
     * 发布
     */
    private class PublishClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            clickPublish();
        }
    }

    /**
     * Publishing needs non-empty text, and every image tile must have finished uploading. URLs are
     * joined with commas in grid order, so tiles a and b give "a,b" once the trailing comma is
     * cut. With no images the result is an empty string.
     */
    private void clickPublish() {
        String content = String.valueOf(mEtContent.getText());
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showCustomLong(this, R.string.toast_empty);
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (UploadImage uploadImage : mImageAdapter.getDataList()) {   //遍历图片
            // Any image tile not at status 1, whether uploading or failed, blocks publishing. The
            // add tile is skipped.
            if (!uploadImage.isAddImage() && uploadImage.getStatus() != 1) {  //排除新增图片
                ToastUtil.showCustomLong(this, R.string.toast_upload_image_not_finished);
                return;
            }
            if (!TextUtils.isEmpty(uploadImage.getUrl())) {
                sb.append(uploadImage.getUrl());
                sb.append(",");
            }
        }
        String pictureUrl = sb.toString();
        if (!TextUtils.isEmpty(pictureUrl) && pictureUrl.endsWith(",")) {
            pictureUrl = pictureUrl.substring(0, pictureUrl.length() - 1);
        }

        LoadingDialog.showDialog(this);
        Map<String, Object> params = new HashMap<>();
        params.put("content", content);
        params.put("pictureUrl", pictureUrl);
        // May still be null if no fix has succeeded yet.
        params.put("position", mLocation);
        FormBody requestBody = HttpCfg.getRequestBody(HttpCfg.API_DYNAMIC_PUBLISH, params);
        RetrofitClient.getInstance(this).createBaseApi().apiBase(requestBody).enqueue(new BaseCallback<BaseStatus>(this) {
            @Override
            public void onSuccess(BaseStatus response) {
                super.onSuccess(response);
                // RESULT_OK tells the caller the post went through before the screen closes. On
                // failure the screen stays open.
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 marks a successful fix. On failure only a log line is written and the
            // previous mLocation is kept.
            if (amapLocation.getErrorCode() == 0) {
                //获取当前定位点的AOI信息
                mLocation = amapLocation.getAoiName();
            } else {
                //定位失败
                LogUtils.LOGD("AmapError", "location Error, ErrCode:" + amapLocation.getErrorCode() + ", errInfo:" + amapLocation.getErrorInfo());
            }
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }
}
