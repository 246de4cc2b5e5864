/*
 * Shows mask shapes from StickerModel.getMaskShapeModel() as icons, with none checked at first.
 * The checked shape is tinted yellow and every other shape white.
 */
package com.torteren.album.ifive.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torteren.album.ifive.R;
import com.torteren.album.ifive.entity.StickerModel;

public class MaskShapeAdapter extends BaseCheckPositionAdapter<StickerModel, BaseViewHolder> {
    public MaskShapeAdapter() {
        super(R.layout.item_mask_shape, StickerModel.getMaskShapeModel());
        baseCheckPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, StickerModel item) {
        ImageView imageView = holder.getView(R.id.iv_item);
        imageView.setImageResource(item.getIcon());

        if (getItemPosition(item) == baseCheckPosition) {
            // The colour filter is set in both branches, so a recycled view loses the yellow tint
            // once it no longer holds the checked shape.
            imageView.setColorFilter(Color.parseColor("#FFEC44"));
        } else {
            imageView.setColorFilter(Color.WHITE);
        }

    }
}
