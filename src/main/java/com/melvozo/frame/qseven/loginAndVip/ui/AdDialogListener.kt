package com.melvozo.frame.qseven.loginAndVip.ui

/** What VipAdDialog reports: the ad offer was taken, or the user is VIP and needs no ad. */
interface AdDialogListener {
    fun onClosed()
    fun onVipActive()
}
