/*
 * When invoked, it shows loading, calls i() on the preview, and after one second posts a
 * ReloadRunnable carrying both flags.
 */
package com.melvozo.frame.qseven.activity

import com.melvozo.frame.qseven.ResourceIds
import com.zero.magicshow.core.widget.MagicImageView

class ReloadAction(
    val activity: PictureEditActivity,
    val flagB: Boolean,
    val flagC: Boolean
) : () -> Unit {
    override fun invoke() {
        activity.showLoadingMessage("")
        val imageView = activity.findViewById<MagicImageView>(ResourceIds.magicImage)
        imageView.i()
        imageView.postDelayed(ReloadRunnable(this), 1000L)
    }
}
