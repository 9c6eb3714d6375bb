/*
 * Binds each picked MediaModel to a thumbnail that Glide loads from its path; the adapter starts
 * empty and callers supply the data.
 */
package com.melvozo.frame.qseven.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.doris.media.picker.model.MediaModel;
import com.melvozo.frame.qseven.R;

/**
 * The picked pictures: a thumbnail each, with a remove button (R.id.iv_item2).
 */
public class PictureAdapter extends BaseQuickAdapter<MediaModel, BaseViewHolder> {
    public PictureAdapter() {
        super(R.layout.item_picture);
    }

    @Override
    protected void convert(BaseViewHolder helper, MediaModel item) {
        // Only the image is bound per row; the remove button gets no per-row setup here.
        Glide.with(getContext()).load(item.getPath()).into((ImageView) helper.getView(R.id.iv_item));
    }
}
