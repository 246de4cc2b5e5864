/*
 * Lists camera filters, each with a thumbnail and a name, and marks the checked one with a second
 * image. The no-argument constructor starts with nothing checked (-1).
 */
package com.torteren.album.ifive.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torteren.album.ifive.R;
import com.zero.magicshow.common.utils.Constants;
import com.zero.magicshow.common.utils.FilterTypeHelper;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.Arrays;

public class CameraFilterAdapter extends BaseCheckPositionAdapter<MagicFilterType, BaseViewHolder> {
    public CameraFilterAdapter() {
        this(-1);
    }

    public CameraFilterAdapter(int checkPosition) {
        // Skips the first entry of FILTER_TYPES, so position 0 here is FILTER_TYPES[1]. The same
        // filter sits one position higher in FilterAdapter, which keeps the first entry.
        super(R.layout.item_camera_filter, Arrays.asList(Constants.FILTER_TYPES).subList(1, Constants.FILTER_TYPES.length));
        this.baseCheckPosition = checkPosition;
    }

    @Override
    protected void convert(BaseViewHolder holder, MagicFilterType item) {
        holder.setImageResource(R.id.iv_item1, FilterTypeHelper.FilterType2Thumb(item));
        holder.setText(R.id.tv_item, FilterTypeHelper.FilterType2Name(item));
        // The mark shows only on the row whose position equals the checked index.
        holder.setVisible(R.id.iv_item2, baseCheckPosition == getItemPosition(item));
    }
}
