/*
 * Base adapter for lists with one checked row, tracked by index in baseCheckPosition. Subclasses
 * seed that index in their constructors and read it in convert to draw the checked state. Moving
 * the check refreshes only the old row and the new row.
 */
package com.torteren.album.ifive.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public abstract class BaseCheckPositionAdapter<T, VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {

    public BaseCheckPositionAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseCheckPositionAdapter(int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);
    }

    /**
     * Subclasses that start unchecked set this to -1; if nothing sets it, its default is 0.
     */
    protected int baseCheckPosition;

    /**
     * Returns false without a redraw when the position is unchanged or past the last item; with 5
     * items, position 5 is rejected. Both the old and new rows are notified, so the old row loses
     * its mark and the new row gains it.
     */
    public boolean updateCheckPosition(int position) {
        if (baseCheckPosition == position) {
            return false;
        }

        if (position > getItemCount() - 1) {
            return false;
        }

        int lastPosition = baseCheckPosition;
        baseCheckPosition = position;
        notifyItemChanged(lastPosition);
        notifyItemChanged(baseCheckPosition);
        return true;
    }

    public boolean updateCheckPositionByData(T data) {
        int position = getItemPosition(data);

        return updateCheckPosition(position);
    }

    public void updateCheckData(T data) {
        // Skips the write when the checked index is negative, that is, when nothing is checked.
        if (baseCheckPosition >= 0) {
            setData(baseCheckPosition, data);
        }
    }

    public int getBaseCheckPosition() {
        return baseCheckPosition;
    }

    /**
     * Returns null for -1 or for any index outside the current list.
     */
    public T getCheckData() {
        if (baseCheckPosition < 0 || baseCheckPosition >= getItemCount()) {
            return null;
        }

        return getItem(baseCheckPosition);
    }
}
