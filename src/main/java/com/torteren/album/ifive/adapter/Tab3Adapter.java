/*
 * Each item is a list of image paths, loaded into three image views per row. Tapping an image
 * reports its slot (0, 1 or 2) and the row's adapter position to the listener given at
 * construction.
 */
package com.torteren.album.ifive.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torteren.album.ifive.R;

import java.util.List;

public class Tab3Adapter extends BaseQuickAdapter<List<String>, BaseViewHolder> {

    private ImgClickListener imgClickListener;

    public Tab3Adapter(List<List<String>> data, ImgClickListener imgClickListener) {
        super(R.layout.item_form, data);
        this.imgClickListener = imgClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, List<String> item) {
        // get reads indexes 0 to 2, so every item list needs at least three entries or binding
        // throws IndexOutOfBoundsException.
        Glide.with(getContext()).load(item.get(0)).placeholder(R.mipmap.ic_empty).into((ImageView) helper.findView(R.id.img));
        Glide.with(getContext()).load(item.get(1)).placeholder(R.mipmap.ic_empty).into((ImageView) helper.findView(R.id.img2));
        Glide.with(getContext()).load(item.get(2)).placeholder(R.mipmap.ic_empty).into((ImageView) helper.findView(R.id.img3));

        // The listener is called directly, so it must not be null. The position is read when the
        // click happens, which keeps it current after rows move.
        helper.findView(R.id.img).setOnClickListener(v -> imgClickListener.imgClick(0, helper.getAdapterPosition()));
        helper.findView(R.id.img2).setOnClickListener(v -> imgClickListener.imgClick(1, helper.getAdapterPosition()));
        helper.findView(R.id.img3).setOnClickListener(v -> imgClickListener.imgClick(2, helper.getAdapterPosition()));
    }

    public interface ImgClickListener {
        void imgClick(int imgPosition, int adapterPosition);
    }
}
