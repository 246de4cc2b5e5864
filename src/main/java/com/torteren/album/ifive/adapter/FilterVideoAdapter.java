/*
 * Shows video filter options from the supplied FilterModel list, each with its icon and title,
 * with the first entry checked from the start.
 */
package com.torteren.album.ifive.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torteren.album.ifive.R;
import com.torteren.album.ifive.entity.FilterModel;

import java.util.List;

public class FilterVideoAdapter extends BaseCheckPositionAdapter<FilterModel, BaseViewHolder> {
    public FilterVideoAdapter(List<FilterModel> data) {
        super(R.layout.item_filter_video, data);
        baseCheckPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, FilterModel item) {
        holder.setImageResource(R.id.iv_item1, item.getIcon());
        holder.setText(R.id.tv_item, item.getTitle());

        // The second image shows only on the checked row, so rebinding after updateCheckPosition
        // hides it on the old row.
        holder.setVisible(R.id.iv_item2, baseCheckPosition == getItemPosition(item));
    }
}
