/*
 * Shows one icon per sticker category from StickerModel.getStickerTypeModel. The row whose
 * position equals baseCheckPosition shows its check icon instead of its plain one.
 */
package com.torteren.album.ifive.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torteren.album.ifive.R;
import com.torteren.album.ifive.entity.StickerModel;

public class StickerTypeAdapter extends BaseCheckPositionAdapter<StickerModel, BaseViewHolder> {

    public StickerTypeAdapter() {
        super(R.layout.item_sticker_type, StickerModel.getStickerTypeModel());
        // Position -1 matches no row, so no category starts highlighted.
        baseCheckPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, StickerModel item) {
        if (getItemPosition(item) == baseCheckPosition) {
            helper.setImageResource(R.id.iv_item, item.getCheckIcon());
        } else {
            helper.setImageResource(R.id.iv_item, item.getIcon());
        }
    }
}
