/*
 * Lists four frame overlays in fixed order, so a stored frame index is a position in this list;
 * getCheckPosition and updateCheck expose the inherited selection to callers.
 */
package com.melvozo.frame.qseven.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melvozo.frame.qseven.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The frame overlays of FramePhotoActivity; the checked one (-1 for none) is marked.
 */
public class FrameAdapter extends BaseSelectAdapter<FrameAdapter.Item, BaseViewHolder> {

    /**
     * A wrapper object per row, holding the drawable id shown in it.
     */
    public static class Item {
        public final int resId;

        Item(int resId) {
            this.resId = resId;
        }
    }

    public FrameAdapter() {
        super(R.layout.item_frame_photo, new ArrayList<>(Arrays.asList(new Item(R.mipmap.ic_frame_photo1),
                new Item(R.mipmap.ic_frame_photo2), new Item(R.mipmap.ic_frame_photo3), new Item(R.mipmap.ic_frame_photo4))));
        selectedPosition = -1;
    }

    public int getCheckPosition() {
        return selectedPosition;
    }

    public void updateCheck(int position) {
        setSelectedPosition(position);
    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        helper.setImageResource(R.id.iv_item, item.resId);
        // A row is marked only when its position equals the selection; with -1 no row matches.
        helper.itemView.setSelected(getItemPosition(item) == selectedPosition);
    }
}
