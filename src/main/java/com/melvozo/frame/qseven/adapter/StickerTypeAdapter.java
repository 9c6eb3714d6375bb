/*
 * Lists three sticker-type icons by drawable id and marks the row at the inherited
 * selectedPosition.
 */
package com.melvozo.frame.qseven.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melvozo.frame.qseven.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The sticker-type icons of the sticker screen; none is selected at first (-1).
 */
public class StickerTypeAdapter extends BaseSelectAdapter<Integer, BaseViewHolder> {

    public StickerTypeAdapter() {
        super(R.layout.item_ps_image, new ArrayList<>(Arrays.asList(R.mipmap.ps_sticker_type_1,
                R.mipmap.ps_sticker_type_2, R.mipmap.ps_sticker_type_3)));
        selectedPosition = -1;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.iv_item, item);
        // Positions start at 0 and the selection at -1, so no icon is marked until a selection is
        // set.
        helper.itemView.setSelected(getItemPosition(item) == selectedPosition);
    }
}
