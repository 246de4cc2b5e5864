/*
 * Lists photo folders, each row showing a cover image, the folder name and the folder's photo
 * count.
 */
package com.torteren.album.ifive.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torteren.album.ifive.R;
import com.torteren.album.ifive.entity.FolderModel;

import java.util.List;

public class HomeAdapter extends BaseQuickAdapter<FolderModel, BaseViewHolder> {
    public HomeAdapter(List<FolderModel> data) {
        super(R.layout.item_home, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, FolderModel item) {
        // A folder with no cover image shows the ic_empty1 placeholder. Setting it in the else
        // branch also replaces any picture left in a recycled view.
        if (item.getImg() != null) {
            Glide.with(getContext()).load(item.getImg()).into((ImageView) holder.findView(R.id.img));
        } else {
            holder.setImageResource(R.id.img, R.mipmap.ic_empty1);
        }

        holder.setText(R.id.title1, item.getFolderName());
        // The label is 照片数： followed by the count, so twelve photos give 照片数：12.
        holder.setText(R.id.title2, "照片数：" + item.getSize());
    }
}
