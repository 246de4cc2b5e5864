/*
 * Starts with no data, so items must be supplied later through the base adapter. Each MediaModel
 * is shown as an image that Glide loads from its file path.
 */
package com.torteren.album.ifive.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torteren.album.ifive.R;
import com.torteren.album.ifive.entity.MediaModel;

public class PicLocalAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    public PicLocalAdapter() {
        super(R.layout.item_picture);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        // ic_empty shows until the image has loaded, which also covers a recycled view that still
        // holds an earlier picture.
        Glide.with(getContext())
                .load(item.getPath())
                .placeholder(R.mipmap.ic_empty)
                .into((ImageView) holder.findView(R.id.img));
    }
}
