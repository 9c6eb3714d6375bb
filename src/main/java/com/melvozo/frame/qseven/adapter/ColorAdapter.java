/*
 * Shows a row of color swatches, each item being a color applied as a tint. The first item is
 * drawn as a separate image with no check mark, and only the selected colored swatch shows its
 * tinted check mark.
 */
package com.melvozo.frame.qseven.adapter;

import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melvozo.frame.qseven.R;

public class ColorAdapter extends BaseSelectAdapter<Integer, BaseViewHolder> {
    public ColorAdapter() {
        super(R.layout.item_bg_color);
        // Selection starts on the first colored swatch, since position 0 is the image item.
        selectedPosition = 1;
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer item) {
        ImageView checkMark = helper.getView(R.id.img_gou);
        ImageView vColor = helper.getView(R.id.v_color);
        checkMark.setColorFilter(item);
        vColor.setColorFilter(item);
        if (getItemPosition(item) == 0) {
            checkMark.setVisibility(View.INVISIBLE);
            vColor.setVisibility(View.GONE);
            helper.setVisible(R.id.v_img, true);
        } else {
            helper.setVisible(R.id.v_img, false);
            helper.setVisible(R.id.img_gou, selectedPosition == getItemPosition(item));
            vColor.setVisibility(View.VISIBLE);
        }
    }
}
