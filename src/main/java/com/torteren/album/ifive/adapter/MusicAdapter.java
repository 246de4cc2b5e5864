/*
 * Lists music entries by name, each with a check image, and allows at most one choice, tracked in
 * choosePos with -1 meaning none. Each row's click handler updates choosePos, redraws the affected
 * rows and tells the optional Listener either the new choice or null.
 */
package com.torteren.album.ifive.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torteren.album.ifive.R;
import com.torteren.album.ifive.entity.MediaModel;

import java.util.List;

public class MusicAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    private int choosePos = -1;
    private Listener mListener;

    public MusicAdapter(List<MediaModel> data) {
        super(R.layout.item_music, data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MediaModel item) {
        holder.setText(R.id.tv_item, item.getName());
        ImageView imageView = holder.getView(R.id.iv_item1);
        // The click handler below uses this captured position, which is refreshed each time the
        // row is bound.
        int pos = getItemPosition(item);
        if (pos == choosePos) {
            imageView.setImageResource(R.mipmap.check_t);
        } else {
            imageView.setImageResource(R.mipmap.check_f);
        }

        holder.itemView.setOnClickListener(v -> {
            int lastPos = choosePos;
            // Tapping the chosen row clears the choice and reports null; tapping another row moves
            // the choice and reports it.
            if (lastPos == pos) {
                choosePos = -1;
                // Clearing the choice redraws the whole list.
                notifyDataSetChanged();
                if (mListener != null) mListener.updateCheck(null);
            } else {
                choosePos = pos;
                notifyItemChanged(lastPos);
                notifyItemChanged(choosePos);
                if (mListener != null) mListener.updateCheck(item);
            }
        });
    }

    public MusicAdapter setListener(Listener listener) {
        this.mListener = listener;
        return this;
    }

    /**
     * Receives the newly chosen model, or null when the choice is cleared.
     */
    public interface Listener {
        void updateCheck(MediaModel model);
    }
}
