/*
 * Shows drawable resource ids as images, one per item. initInterval can add a fixed gap after
 * every item except the last.
 */
package com.torteren.album.ifive.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torteren.album.ifive.R;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.List;

public class PsAdapter extends BaseQuickAdapter<Integer, BaseViewHolder> {

    public PsAdapter(List<Integer> data) {
        super(R.layout.item_ps, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.qib_item, item);
    }

    /**
     * This reads getRecyclerView, so it needs the adapter to be attached first. Each call adds one
     * more decoration, so repeated calls stack the gaps. The interval is in dp and is converted to
     * pixels once.
     */
    public void initInterval(int interval) {
        int intervalPx = QMUIDisplayHelper.dp2px(getContext(), interval);
        getRecyclerView().addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // With 3 items, positions 0 and 1 get a right offset and position 2 gets none, so
                // gaps appear only between items.
                if (parent.getChildAdapterPosition(view) != (getItemCount() - 1)) {
                    outRect.right = intervalPx;
                }
            }
        });
    }
}
