/*
 * Binds stickers by drawing each StickerModel's resId into the item image. It is built with no
 * data, so rows appear only once data is given to it.
 */
package com.melvozo.frame.qseven.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melvozo.frame.qseven.R;
import com.melvozo.frame.qseven.entity.StickerModel;

public final  class StickerAdapter extends BaseQuickAdapter<StickerModel, BaseViewHolder> {
    public StickerAdapter() {
        super(R.layout.item_sticker, null);
    }

    @Override
    protected void convert(BaseViewHolder helper, StickerModel item) {
        helper.setImageResource(R.id.iv_item, item.resId);
    }


}
