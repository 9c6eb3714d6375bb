package com.melvozo.frame.qseven.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melvozo.frame.qseven.R;
import com.zero.magicshow.common.utils.Constants;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The filter list: every entry of Constants.FILTER_TYPES ("no filter" first) with its thumbnail and
 * name; the selected one is marked.
 */
public class FilterAdapter extends BaseSelectAdapter<MagicFilterType, BaseViewHolder> {

    public FilterAdapter() {
        super(R.layout.item_ps_filter, new ArrayList<>(Arrays.asList(Constants.FILTER_TYPES)));
    }

    @Override
    protected void convert(BaseViewHolder helper, MagicFilterType item) {
        helper.setImageBitmap(R.id.iv_item, item.createThumbnail());
        helper.setText(R.id.tv_item, item.getTitle());
        helper.itemView.setSelected(getItemPosition(item) == selectedPosition);
    }
}
