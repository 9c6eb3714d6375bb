/*
 * Builds one Light per texture id in TEXTURES order and shows each as an image; the marked row is
 * the one at the inherited selectedPosition.
 */
package com.melvozo.frame.qseven.adapter;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melvozo.frame.qseven.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The light-effect textures; none is selected at first (-1).
 */
public class LightAdapter extends BaseSelectAdapter<LightAdapter.Light, BaseViewHolder> {

    private static final int[] TEXTURES = {R.mipmap.ps_light_1, R.mipmap.ps_light_2, R.mipmap.ps_light_3,
            R.mipmap.ps_light_4};

    public LightAdapter() {
        super(R.layout.item_ps_image, lights());
        selectedPosition = -1;
    }

    /**
     * Builds a new list on each call, one Light per TEXTURES entry in the same order, so position
     * 0 is ps_light_1.
     */
    private static List<Light> lights() {
        List<Light> list = new ArrayList<>();
        for (int res : TEXTURES) {
            list.add(new Light(res));
        }
        return list;
    }

    @Override
    protected void convert(BaseViewHolder helper, Light item) {
        helper.setImageResource(R.id.iv_item, item.getImageRes());
        // Positions are compared, not texture ids; with -1 no row is marked.
        helper.itemView.setSelected(getItemPosition(item) == selectedPosition);
    }

    /** One light texture. */
    public static class Light {
        private final int imageRes;

        public Light(int imageRes) {
            this.imageRes = imageRes;
        }

        public int getImageRes() {
            return imageRes;
        }
    }
}
