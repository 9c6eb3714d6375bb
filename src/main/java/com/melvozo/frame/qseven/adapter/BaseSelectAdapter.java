/*
 * Keeps one selected position for a list adapter and, whenever it moves, rebinds only the
 * previously and newly selected rows.
 */
package com.melvozo.frame.qseven.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

//记录选择position的adapter
public abstract class BaseSelectAdapter<T,VH extends BaseViewHolder> extends BaseQuickAdapter<T, VH> {
    protected int selectedPosition;

    public BaseSelectAdapter(int layoutResId) {
        super(layoutResId);
    }

    public BaseSelectAdapter(int layoutResId, List<T> data) {
        super(layoutResId, data);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Refuses the current position or any past the end, returning false. With 5 items, 5 is
     * refused, while 3 rebinds the old row and row 3.
     */
    public boolean setSelectedPosition(int position) {
        if (selectedPosition == position) {
            return false;
        }
        if (position > getItemCount() -1) {
            return false;
        }
        int lastPosition = selectedPosition;
        selectedPosition = position;
        notifyItemChanged(lastPosition);
        notifyItemChanged(selectedPosition);
        return true;
    }
}
