/*
 * Runs one second after ReloadAction. It clears loading and resets state, then applies the
 * preview's bitmap and updates panels per flagC when flagB is set. Otherwise it restores lastMode.
 */
package com.melvozo.frame.qseven.activity

import com.melvozo.frame.qseven.ResourceIds
import com.zero.magicshow.core.widget.MagicImageView

class ReloadRunnable(
    private val action: ReloadAction
) : Runnable {
    override fun run() {
        val activity = action.activity
        activity.dismissLoading()
        activity.resetState()
        if (action.flagB) {
            val imageView = activity.findViewById<MagicImageView>(ResourceIds.magicImage)
            activity.applyBitmap(imageView.bitmap)
            activity.updateToolPanelsFor(action.flagC)
        } else {
            activity.restoreMode(activity.lastMode)
        }
    }
}
