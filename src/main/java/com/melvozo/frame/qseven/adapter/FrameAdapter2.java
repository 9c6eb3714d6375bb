package com.melvozo.frame.qseven.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melvozo.frame.qseven.R;

import java.util.List;

/**
 * The tool buttons of the frame and square-canvas hubs: one icon button (qib_item) per tool, with
 * the tool's name (the string resource named like the icon) over it.
 */
public class FrameAdapter2 extends BaseQuickAdapter<Integer, BaseViewHolder> {
    private int visibleCount = Integer.MAX_VALUE;

    public FrameAdapter2(List<Integer> icons) {
        super(R.layout.item_frame_tool, icons);
    }

    /** Shows at most this many buttons. */
    public void setVisibleCount(int count) {
        visibleCount = count;
        notifyDataSetChanged();
    }

    @Override
    protected int getDefItemCount() {
        return Math.min(super.getDefItemCount(), visibleCount);
    }

    @Override
    protected void convert(BaseViewHolder helper, Integer icon) {
        helper.setImageResource(R.id.qib_item, icon);
        String name = getContext().getResources().getResourceEntryName(icon);
        helper.setText(R.id.tv_item, getContext().getResources().getIdentifier(name, "string", getContext().getPackageName()));
    }
}
