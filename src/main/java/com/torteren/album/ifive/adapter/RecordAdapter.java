/*
 * Shows a Glide-loaded thumbnail for each RecordModel and puts a play icon over every record whose
 * type is not 1.
 */
package com.torteren.album.ifive.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torteren.album.ifive.R;
import com.torteren.album.ifive.entity.RecordModel;

public class RecordAdapter extends BaseQuickAdapter<RecordModel, BaseViewHolder> {
    public RecordAdapter() {
        super(R.layout.item_recrod);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordModel item) {
        Glide.with(getContext()).load(item.getImg()).into((ImageView) helper.getView(R.id.img));
        ImageView play = helper.getView(R.id.play);
        // Both branches set the visibility because recycled rows keep whatever visibility they had
        // before.
        if (item.getType() == 1) {
            play.setVisibility(View.GONE);
        } else {
            play.setVisibility(View.VISIBLE);
        }
    }
}
