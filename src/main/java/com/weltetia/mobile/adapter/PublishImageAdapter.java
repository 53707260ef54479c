/*
 * Drives a grid of images picked for upload, drawn as square cells sized from a third of the
 * parent's width. An item flagged as the add entry shows a plus icon. Other items load their URI
 * through Fresco with a resize hint and show a status badge for a failed, finished or in-progress
 * upload. The adapter also backs drag and drop: the touch helper calls onItemMove to reorder the
 * data list and onItemDismiss to drop a swiped item, and the holder dims while it is being
 * dragged.
 */
package com.weltetia.mobile.adapter;

import android.graphics.drawable.Animatable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.weltetia.mobile.App;
import com.weltetia.mobile.R;
import com.weltetia.mobile.bean.UploadImage;
import com.weltetia.mobile.util.LogUtils;
import com.weltetia.mobile.view.draghelper.ItemTouchHelperAdapter;
import com.weltetia.mobile.view.draghelper.ItemTouchHelperViewHolder;

public class PublishImageAdapter
        extends BaseRecyclerViewAdapter<UploadImage, PublishImageAdapter.ViewHolder>
        implements ItemTouchHelperAdapter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_publis_image, parent, false);
        // The cell side is a third of the parent width minus one item padding, which keeps cells
        // square. For example, a 1080-pixel parent with 12-pixel padding gives 360 - 12 = 348
        // pixels.
        final int itemWidth =
                parent.getWidth() / 3 - parent.getResources().getDimensionPixelOffset(R.dimen.recycler_view_item_padding);
        itemView.getLayoutParams().height = itemWidth;
        itemView.getLayoutParams().width = itemWidth;
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        UploadImage image = getDataList().get(position);
        // The add entry clears any badge and animation left over from a recycled holder that last
        // showed a loading image.
        if (image.isAddImage()) {
            holder.imageView.setImageResource(R.drawable.svg_add_pic);
            holder.ibLoad.setVisibility(View.GONE);
            holder.ibLoad.clearAnimation();
        } else {
            // Decoded no larger than a grid cell, a third of the screen's width: the request needs
            // its size before the image is loaded.
            int cell = holder.itemView.getResources().getDisplayMetrics().widthPixels / 3;
            // The value sits in a one-element array so the anonymous listener below can assign a
            // new value to it.
            final ResizeOptions[] options = {new ResizeOptions(cell, cell)};
            final BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {

                    if (imageInfo == null) {
                        return;
                    }
                    // Records 60 percent of the final image's size, rounded. A 1000 by 750 image
                    // gives 600 by 450. When the info is null, the method returns before reaching
                    // this point.
                    int initHeight = imageInfo.getHeight();
                    int initWidth = imageInfo.getWidth();
                    options[0] = new ResizeOptions((int)Math.round(initWidth * 0.6),
                                                            (int)Math.round(initHeight* 0.6));
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                    LogUtils.LOGD("TAG", "Intermediate image received");
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    throwable.printStackTrace();
                }
            };

            // The request is built with options[0] as it is at this moment, which is the
            // cell-sized hint.
            final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(image.getUri())
                    .setResizeOptions(options[0]).build();

            PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder();

            // Passing the holder's old controller lets Fresco reuse it for the recycled view.
            DraweeController controller = builder.setControllerListener(controllerListener)
                    .setOldController(holder.imageView.getController()).setImageRequest(request).build();

            holder.imageView.setController(controller);

            // Status 0 shows the sync-problem icon, 1 hides the badge, and 2 shows a loading icon
            // running the dialog_loading animation. Cases 0 and 1 clear the animation to stop a
            // spinner that was started when the holder showed an item still loading.
            switch (image.getStatus()) {
                case 0:
                    holder.ibLoad.setVisibility(View.VISIBLE);
                    holder.ibLoad.setImageResource(R.drawable.svg_sync_problem);
                    holder.ibLoad.clearAnimation();
                    break;
                case 1:
                    holder.ibLoad.setVisibility(View.GONE);
                    holder.ibLoad.clearAnimation();
                    break;
                case 2:
                    holder.ibLoad.setVisibility(View.VISIBLE);
                    holder.ibLoad.setImageResource(R.drawable.svg_loading);
                    Animation loading = AnimationUtils.loadAnimation(App.Ct(), R.anim.dialog_loading);
                    holder.ibLoad.startAnimation(loading);
                    break;
            }
        }
        // Items from the tenth position onward are bound with their image hidden, so at most nine
        // images are visible in the grid.
        if (position >= 9) {
            holder.imageView.setVisibility(View.GONE);
        } else {
            holder.imageView.setVisibility(View.VISIBLE);
        }

    }

    public class ViewHolder extends RecyclerView.ViewHolder
            implements ItemTouchHelperViewHolder{

        SimpleDraweeView imageView;

        ImageButton ibLoad;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = (SimpleDraweeView) itemView.findViewById(R.id.sdv_image);
            ibLoad = (ImageButton) itemView.findViewById(R.id.ib_load);
        }
        /**
         * Called while the item is being dragged. The lowered alpha marks it, and onItemClear
         * restores full opacity.
         */
        @Override
        public void onItemSelected() {
            imageView.setAlpha(0.7f);
        }

        @Override
        public void onItemClear() {
            imageView.setAlpha(1.0f);
        }

        @Override
        public void onItemDeleted(boolean isCan) {

        }
    }

    // 当 Item 滑动成功后，会删除数据
    @Override
    public void onItemDismiss(int position) {
        // The index must be valid for the list. Sending the removal notice after removing keeps
        // the RecyclerView in step with the data.
        getDataList().remove(position);
        notifyItemRemoved(position);
    }

    // 当 Item 处于被移动的状态时，会调用这个方法来交换数据位置
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Removing and then inserting at the target index shifts the items in between. For
        // example, moving from 0 to 2 in [A,B,C] gives [B,C,A]. The method returns true for every
        // move.
        UploadImage image = getDataList().get(fromPosition);
        getDataList().remove(fromPosition);
        getDataList().add(toPosition, image);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }
}
