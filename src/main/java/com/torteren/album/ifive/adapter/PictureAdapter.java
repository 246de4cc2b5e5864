/*
 * Loads each PictureModel's picture path into the row image with Glide and shows ic_empty until
 * the load finishes. The constructor passes no data, so the items must come through the base
 * adapter.
 */
package com.torteren.album.ifive.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torteren.album.ifive.R;
import com.torteren.album.ifive.entity.PictureModel;

public class PictureAdapter extends BaseQuickAdapter<PictureModel, BaseViewHolder> {

    public PictureAdapter() {
        super(R.layout.item_picture);
    }

    @Override
    protected void convert(BaseViewHolder helper, PictureModel item) {
        Glide.with(getContext()).load(item.getPicPath()).placeholder(R.mipmap.ic_empty).into((ImageView) helper.findView(R.id.img));
    }
}
