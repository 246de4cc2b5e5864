/*
 * Shows the sticker drawable ids returned by ThisUtils.getSticker when the adapter is built,
 * setting each one as its row image.
 */
package com.torteren.album.ifive.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torteren.album.ifive.R;
import com.torteren.album.ifive.util.ThisUtils;

public class StickerAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public StickerAdapter() {
        super(R.layout.item_sticker, ThisUtils.getSticker());
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item, item);
    }

}
