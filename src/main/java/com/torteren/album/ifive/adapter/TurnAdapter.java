/*
 * Lists each TurnModel's icon and title. The row at baseCheckPosition is drawn in purple and the
 * rest in white, starting with the first row selected.
 */
package com.torteren.album.ifive.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torteren.album.ifive.R;
import com.torteren.album.ifive.entity.TurnModel;

public class TurnAdapter extends BaseCheckPositionAdapter<TurnModel, BaseViewHolder> {

    public TurnAdapter() {
        super(R.layout.item_turn, TurnModel.getTurnModel());
        baseCheckPosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, TurnModel item) {

        ImageView iv_item1 = helper.getView(R.id.iv_item1);
        TextView tv_item = helper.getView(R.id.tv_item);

        iv_item1.setImageResource(item.getIcon());
        tv_item.setText(item.getTitle());

        // Both the icon tint and the text colour are set on every bind, so a recycled row that was
        // selected goes back to white.
        int color = Color.WHITE;
        if (getItemPosition(item) == baseCheckPosition) {
            color = Color.parseColor("#7333E3");
        }

        iv_item1.setColorFilter(color);
        tv_item.setTextColor(color);
    }
}
