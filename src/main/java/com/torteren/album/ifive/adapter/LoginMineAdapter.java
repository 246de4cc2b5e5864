/*
 * Shows a list of drawable resource IDs as images, one per row, with no selection state.
 */
package com.torteren.album.ifive.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torteren.album.ifive.R;

import java.util.List;

public class LoginMineAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public LoginMineAdapter(List<Integer> data) {
        super(R.layout.login_item_mine, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, Integer item) {
        // Each item is used directly as an image resource ID, so the list must hold drawable IDs.
        holder.setImageResource(R.id.iv_item, item);
    }
}
