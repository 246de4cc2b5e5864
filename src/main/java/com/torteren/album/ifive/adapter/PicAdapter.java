/*
 * Shows PhotoData items as images that Glide loads from each item's URI.
 */
package com.torteren.album.ifive.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.hw.photomovie.model.PhotoData;
import com.torteren.album.ifive.R;

import java.util.ArrayList;

public class PicAdapter extends BaseQuickAdapter<PhotoData, BaseViewHolder> {
    public PicAdapter(ArrayList<PhotoData> data) {
        super(R.layout.item_pic, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PhotoData item) {
        // The load is tied to the adapter's context and writes the image straight into the row's
        // image view.
        Glide.with(getContext()).load(item.getUri())
                .into((ImageView) holder.getView(R.id.img));
    }
}
