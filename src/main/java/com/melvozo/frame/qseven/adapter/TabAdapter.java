/*
 * Renders each title as a tab whose colours depend on whether its position is the inherited
 * selectedPosition.
 */
package com.melvozo.frame.qseven.adapter;

import android.graphics.Color;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melvozo.frame.qseven.R;

import java.util.List;

/**
 * The titles of a tab strip; the selected one is drawn highlighted.
 */
public class TabAdapter extends BaseSelectAdapter<String, BaseViewHolder> {
    public TabAdapter(List<String> data) {
        super(R.layout.item_tab, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        boolean selected = getItemPosition(item) == selectedPosition;
        helper.setText(R.id.tvTab, item);
        helper.setTextColor(R.id.tvTab, selected ? Color.WHITE : Color.DKGRAY);
        // Selected: white text on blue 0xFF4A90E2; others dark grey on light grey 0xFFEEEEEE, both
        // fully opaque.
        helper.setBackgroundColor(R.id.tvTab, selected ? 0xFF4A90E2 : 0xFFEEEEEE);
    }
}
