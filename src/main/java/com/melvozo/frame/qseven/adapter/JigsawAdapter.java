package com.melvozo.frame.qseven.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.melvozo.frame.qseven.R;
import com.xiaopo.flying.puzzle.PuzzleLayout;
import com.xiaopo.flying.puzzle.PuzzleUtils;
import com.xiaopo.flying.puzzle.SquarePuzzleView;

/**
 * The collage templates (every slant and straight layout of the puzzle library), each drawn as an
 * empty thumbnail; one can be checked.
 */
public class JigsawAdapter extends BaseQuickAdapter<PuzzleLayout, BaseViewHolder> {
    private int checkedPosition = -1;

    public JigsawAdapter() {
        super(R.layout.item_jigsaw, PuzzleUtils.getAllPuzzleLayouts());
    }

    @Override
    protected void convert(BaseViewHolder helper, PuzzleLayout item) {
        SquarePuzzleView puzzle = helper.getView(R.id.puzzle_item);
        puzzle.setPuzzleLayout(item);
        helper.itemView.setSelected(getItemPosition(item) == checkedPosition);
    }

    public void updateCheck(int position) {
        int last = checkedPosition;
        checkedPosition = position;
        if (last != -1) notifyItemChanged(last);
        notifyItemChanged(position);
    }

    /** The checked template, or null while none is. */
    public PuzzleLayout getCheckedLayout() {
        return checkedPosition == -1 ? null : getItem(checkedPosition);
    }
}
