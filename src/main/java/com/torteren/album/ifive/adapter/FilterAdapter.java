/*
 * Lists every filter type, including the first, each with a thumbnail and a name, and shows the
 * checked one by swapping the item background. Position 0 starts checked.
 */
package com.torteren.album.ifive.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torteren.album.ifive.R;
import com.zero.magicshow.common.utils.Constants;
import com.zero.magicshow.common.utils.FilterTypeHelper;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.Arrays;

public class FilterAdapter extends BaseCheckPositionAdapter<MagicFilterType, BaseViewHolder> {
    public FilterAdapter() {
        // Keeps FILTER_TYPES whole, so adapter positions match array indexes.
        super(R.layout.item_filter, Arrays.asList(Constants.FILTER_TYPES));
        baseCheckPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder holder, MagicFilterType item) {
        holder.setImageResource(R.id.iv_item, FilterTypeHelper.FilterType2Thumb(item));
        holder.setText(R.id.tv_item, FilterTypeHelper.FilterType2Name(item));

        // The checked row gets ic_filter_item_bg1 and every other row gets ic_filter_item_bg. Both
        // branches set a background, so a recycled view never keeps a stale one.
        if (getItemPosition(item) == baseCheckPosition) {
            holder.setBackgroundResource(R.id.fl_item, R.mipmap.ic_filter_item_bg1);
        } else {
            holder.setBackgroundResource(R.id.fl_item, R.mipmap.ic_filter_item_bg);
        }
    }
}
