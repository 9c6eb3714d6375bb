package com.melvozo.frame.qseven.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melvozo.frame.qseven.R;

import java.util.List;

/**
 * The home tiles: one picture each, shown in the clickable child R.id.user.
 */
public class PictureAdapter2 extends BaseQuickAdapter<Integer, BaseViewHolder> {
    public PictureAdapter2(List<Integer> data) {
        super(R.layout.item_picture2, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        helper.setImageResource(R.id.user, item);
    }
}
