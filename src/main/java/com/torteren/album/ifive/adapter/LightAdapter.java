/*
 * Shows light options from LightModel.getLightModel(), with nothing checked at first. The checked
 * row uses the model's check icon as its background and shows an extra image; every other row uses
 * the plain icon and hides that image.
 */
package com.torteren.album.ifive.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torteren.album.ifive.R;
import com.torteren.album.ifive.entity.LightModel;

public class LightAdapter extends BaseCheckPositionAdapter<LightModel, BaseViewHolder> {
    public LightAdapter() {
        super(R.layout.item_light, LightModel.getLightModel());
        baseCheckPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder holder, LightModel item) {
        // Both branches set the background and the visibility, so a recycled view never carries a
        // stale check.
        if (getItemPosition(item) == baseCheckPosition) {
            holder.setBackgroundResource(R.id.fl_item, item.getCheckIcon());
            holder.setVisible(R.id.iv_item, true);
        } else {
            holder.setBackgroundResource(R.id.fl_item, item.getIcon());
            holder.setVisible(R.id.iv_item, false);
        }
    }


}
