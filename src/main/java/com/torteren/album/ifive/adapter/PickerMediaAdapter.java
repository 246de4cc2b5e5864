/*
 * Shows picked media as a checkable list, with the checked items kept in checkModels in the order
 * they were tapped. Taps go to onItemClick, which changes that list and redraws only the rows
 * affected. convert then sets each checkbox from the list. When maxCheckSize is 1, a new tap
 * replaces the checked item. Otherwise taps add items until the limit is reached, and after that
 * each new tap only calls the listener's maxPickerPrompt.
 */
package com.torteren.album.ifive.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.torteren.album.ifive.R;
import com.torteren.album.ifive.entity.MediaModel;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView2;

import java.util.ArrayList;
import java.util.List;

public class PickerMediaAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> implements OnItemClickListener {
    /**
     * Membership is tested with contains and remove, so whether an item counts as checked follows
     * MediaModel's equals.
     */
    private final ArrayList<MediaModel> checkModels = new ArrayList<>();
    private final int maxCheckSize;
    private Listener mListener;

    public PickerMediaAdapter(List<MediaModel> data, int maxCheckSize) {
        super(R.layout.item_picker_media, data);
        // The adapter handles its own item clicks, so every tap goes through onItemClick.
        setOnItemClickListener(this);
        this.maxCheckSize = maxCheckSize;
    }

    public PickerMediaAdapter(List<MediaModel> data, int maxCheckSize, ArrayList<MediaModel> startCheckModels) {
        super(R.layout.item_picker_media, data);
        setOnItemClickListener(this);
        this.maxCheckSize = maxCheckSize;
        checkModels.clear();
        // The starting selection is copied into the adapter's own list, so adding to or removing
        // from startCheckModels later does not change the checks.
        checkModels.addAll(startCheckModels);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        QMUIRadiusImageView2 qiv2 = helper.getView(R.id.qiv2_item);
        // Flag 1 gets a fixed audio icon, shown uncropped. Any other flag loads the file at the
        // path through Glide, cropped to fill.
        if (item.getFlag() == 1) {
            qiv2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            qiv2.setImageResource(R.drawable.icon_audio);
        } else {
            qiv2.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(getContext()).load(item.getPath()).into(qiv2);
        }

        CheckBox cb = helper.getView(R.id.cb_item);
        cb.clearFocus();
        // The checked state is recomputed on every bind because rows are recycled and would
        // otherwise keep an old state.
        cb.setChecked(checkModels.contains(item));

        TextView tv = helper.getView(R.id.tv_item);
        // Flag 0 hides the duration text. Any other flag shows it.
        if (item.getFlag() == 0) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setVisibility(View.VISIBLE);
            tv.setText(item.getDuration());
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position) {
        MediaModel model = getItem(position);
        if (checkModels.contains(model)) {
            checkModels.remove(model);
            notifyItemChanged(position);
        } else {
            // Single-select mode moves the check. For example, if row 3 is checked and row 7 is
            // tapped, row 3 is cleared and redrawn, then row 7 is checked and redrawn.
            if (maxCheckSize == 1 && checkModels.size() == maxCheckSize) {
                int modelPosition = getItemPosition(checkModels.get(0));
                checkModels.clear();
                notifyItemChanged(modelPosition);

                checkModels.add(model);
                notifyItemChanged(position);
            } else {
                // In multi-select mode a full list stays unchanged. For example, with a limit of 9
                // and 9 items checked, a tenth tap only prompts.
                if (checkModels.size() == maxCheckSize) {
                    if (mListener != null)
                        mListener.maxPickerPrompt();
                } else {
                    checkModels.add(model);
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Returns the live list, not a copy, so a caller's edits change which rows are drawn as
     * checked.
     */
    public ArrayList<MediaModel> getCheckModels() {
        return checkModels;
    }

    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public interface Listener {
        void maxPickerPrompt();
    }

}
