/*
 * Shows each PictureItem's cover and title in a grid cell; the list given to the constructor is
 * the adapter's data.
 */
package com.melvozo.frame.qseven.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.entity.PictureItem;

import java.util.List;

/**
 * A grid cell per video: its cover and title.
 */
public class PictureGridAdapter extends BaseQuickAdapter<PictureItem, BaseViewHolder> {
    public PictureGridAdapter(List<PictureItem> data) {
        super(R.layout.item_picture_grid, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PictureItem item) {
        // cover is a drawable resource id, set directly with no image loading; url is not used
        // here.
        helper.setImageResource(R.id.ivCover, item.cover);
        helper.setText(R.id.tvTitle, item.title);
    }
}
