/*
 * Decides between three outcomes: a signed-in VIP gets onVipActive at once; when firstLaunch is
 * false the listener gets onClosed with no dialog; otherwise a dialog offers membership or an ad.
 */
package com.melvozo.frame.qseven.loginAndVip.ui

import android.app.Activity
import android.content.Intent
import com.melvozo.frame.qseven.account.UserManager
import com.qmuiteam.qmui.widget.dialog.QMUIDialog

/**
 * Before a gated action: a VIP goes straight on; anyone else chooses between watching an ad and
 * becoming VIP.
 */
object VipAdDialog {
    @JvmStatic
    fun showIfNeeded(activity: Activity, listener: AdDialogListener, firstLaunch: Boolean) {
        val userManager = UserManager.getInstance()
        if (userManager.isLogin && userManager.isVip) {
            listener.onVipActive()
            return
        }
        if (!firstLaunch) {
            listener.onClosed()
            return
        }
        QMUIDialog.MessageDialogBuilder(activity)
            .setMessage("观看一段广告即可继续，开通会员可免广告")
            .addAction("开通会员") { dialog, _ ->
                dialog.dismiss()
                // Membership opens VipActivity for a signed-in user, otherwise sign-in with the
                // purchase flag; the listener is not called on this branch, so the gated action
                // does not go on.
                if (userManager.isLogin) {
                    activity.startActivity(Intent(activity, VipActivity::class.java))
                } else {
                    LoginActivity.start(activity, true)
                }
            }
            .addAction("观看广告") { dialog, _ ->
                dialog.dismiss()
                listener.onClosed()
            }
            .show()
    }
}
