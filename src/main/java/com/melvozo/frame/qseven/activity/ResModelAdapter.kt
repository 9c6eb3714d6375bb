/*
 * Selectable adapter for ResModel rows whose icon and label depend on the mode given at
 * construction.
 */
package com.melvozo.frame.qseven.activity

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melvozo.frame.qseven.R
import com.melvozo.frame.qseven.adapter.BaseSelectAdapter
import com.melvozo.frame.qseven.entity.ResModel

class ResModelAdapter(private val mode: Int, layoutResId: Int) : BaseSelectAdapter<ResModel, BaseViewHolder>(layoutResId) {

    override fun convert(helper: BaseViewHolder, item: ResModel) {
        val itemPosition = getItemPosition(item)
        // The selected row shows icon_show instead of its own icon, except row 0 in mode 8, which
        // always keeps its icon.
        helper.setImageResource(R.id.iv_item1, if (selectedPosition == itemPosition && !(mode == 8 && itemPosition == 0)) {
            R.mipmap.icon_show
        } else {
            item.icon
        })
        // Mode 1 numbers rows from C1, so position 0 becomes C1. Mode 8 leaves row 0 blank and
        // labels position 3 as W3. Other modes use the item name.
        val title = when(mode) {
            1 -> {
                "C${itemPosition + 1}"
            }
            8 -> {
                if (itemPosition == 0) {
                    ""
                } else {
                    "W${itemPosition}"
                }
            }
            else -> {
                item.name
            }
        }
        helper.setText(R.id.item_name, title)
    }

}
