/*
 * Shows frame choices from LightModel.getFrameModel(), with nothing checked at first. The checked
 * row shows the model's check icon instead of its plain icon.
 */
package com.torteren.album.ifive.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torteren.album.ifive.R;
import com.torteren.album.ifive.entity.LightModel;

public class FramePhotoAdapter extends BaseCheckPositionAdapter<LightModel, BaseViewHolder> {
    public FramePhotoAdapter() {
        super(R.layout.item_frame_photo, LightModel.getFrameModel());
        baseCheckPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, LightModel item) {
        // Both branches set the image, so a recycled view always shows the icon for its own state.
        if (getItemPosition(item) == baseCheckPosition) {
            holder.setImageResource(R.id.iv_item, item.getCheckIcon());
        } else {
            holder.setImageResource(R.id.iv_item, item.getIcon());
        }
    }
}
