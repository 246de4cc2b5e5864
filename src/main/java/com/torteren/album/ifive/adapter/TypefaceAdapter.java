/*
 * Previews each Typeface by setting it on the row's text. The selected row gets the highlighted
 * background with black text, and the others get the plain background with white text. The
 * constructor passes no data and leaves baseCheckPosition at whatever value the base class gives
 * it.
 */
package com.torteren.album.ifive.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torteren.album.ifive.R;

public class TypefaceAdapter extends BaseCheckPositionAdapter<Typeface, BaseViewHolder> {

    public TypefaceAdapter() {
        super(R.layout.item_typeface);
    }

    @Override
    protected void convert(BaseViewHolder helper, Typeface item) {
        TextView tv_item = helper.getView(R.id.tv_item);
        tv_item.setTypeface(item);
        // Both branches set the background and the colour so that recycled rows drop an old
        // highlight.
        if (getItemPosition(item) == baseCheckPosition) {
            tv_item.setBackgroundResource(R.mipmap.ic_txt_typeface_item_t);
            tv_item.setTextColor(Color.BLACK);
        } else {
            tv_item.setBackgroundResource(R.mipmap.ic_txt_typeface_item);
            tv_item.setTextColor(Color.WHITE);
        }
    }

}
