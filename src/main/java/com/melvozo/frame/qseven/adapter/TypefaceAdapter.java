package com.melvozo.frame.qseven.adapter;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melvozo.frame.qseven.R;

/**
 * The typefaces of the text screen, each shown as a sample; the first starts selected.
 */
public class TypefaceAdapter extends BaseSelectAdapter<Typeface, BaseViewHolder> {

    public TypefaceAdapter() {
        super(R.layout.item_ps_typeface);
    }

    @Override
    protected void convert(BaseViewHolder helper, Typeface item) {
        TextView sample = helper.getView(R.id.tv_item);
        sample.setTypeface(item);
        helper.itemView.setSelected(getItemPosition(item) == selectedPosition);
    }

    /** Selects the given typeface, if the list holds it. */
    public void selectItem(Typeface typeface) {
        setSelectedPosition(getItemPosition(typeface));
    }

    /** The selected typeface, or null. */
    public Typeface getSelectedItem() {
        return getItemOrNull(selectedPosition);
    }
}
