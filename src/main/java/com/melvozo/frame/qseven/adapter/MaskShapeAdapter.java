package com.melvozo.frame.qseven.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melvozo.frame.qseven.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The mask shapes of MaskShapeActivity (raster images: the picture is kept where they are opaque);
 * the selected one (-1 for none) is marked.
 */
public class MaskShapeAdapter extends BaseSelectAdapter<MaskShapeAdapter.Item, BaseViewHolder> {

    public static class Item {
        public final int resId;

        Item(int resId) {
            this.resId = resId;
        }
    }

    public MaskShapeAdapter() {
        super(R.layout.item_frame_photo, new ArrayList<>(Arrays.asList(new Item(R.mipmap.ic_mask_shape1),
                new Item(R.mipmap.ic_mask_shape2), new Item(R.mipmap.ic_mask_shape3))));
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, Item item) {
        helper.setImageResource(R.id.iv_item, item.resId);
        helper.itemView.setSelected(getItemPosition(item) == selectedPosition);
    }
}
